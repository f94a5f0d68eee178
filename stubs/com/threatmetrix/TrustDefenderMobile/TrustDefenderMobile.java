// Stand-in for ThreatMetrix device profiling (a fraud-check service that can't be had here), not
// rebuilt: a profile request profiles nothing and answers THM_OK with a fresh session id.
package com.threatmetrix.TrustDefenderMobile;

import android.content.Context;

import java.util.UUID;

public class TrustDefenderMobile {

    public enum THMStatusCode { THM_OK }

    private String sessionId;

    public THMStatusCode doProfileRequest(Context context, String orgId, String fpServer) {
        sessionId = UUID.randomUUID().toString().replace("-", "");
        return THMStatusCode.THM_OK;
    }

    public String getSessionID() {
        return sessionId;
    }
}
