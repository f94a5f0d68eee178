/*
 * Parses a plain-text payment response made of name=value lines into a WildPayResult. All lines
 * are read first and blank ones are dropped. Each remaining line is split at its first '=' and its
 * name is matched, ignoring case, against the known v_ keys; unknown names are ignored, and a
 * later duplicate overwrites an earlier one. Finally signValid is computed with KeyUtils from the
 * order number, pay status, amount and currency type, checked against the sign field.
 */
package com.welmebex.mp.lib.ui;

import com.welmebex.mp.lib.domain.WildPayResult;
import com.welmebex.mp.lib.response.BaseResponseParser;
import com.welmebex.mp.lib.utils.KeyUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class PayResponseParser extends BaseResponseParser{

    @Override
    public final Object parse(InputStream inputStream, String encoding) throws IOException {
        // The reader uses the platform default charset; the encoding argument does not affect
        // decoding here.
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                inputStream));
        String str = null;
        List<String> array = new ArrayList<String>();
        while ((str = reader.readLine()) != null) {
            // Lines that are empty after trimming are skipped. Kept lines are stored untrimmed, so
            // spaces around names or values remain in the stored text.
            if (!"".equalsIgnoreCase(str.trim())) {
                array.add(str);
            }
        }

        WildPayResult r = new WildPayResult();
        for (String item : array) {
            // A non-blank line without '=' makes indexOf return -1, and substring then throws
            // StringIndexOutOfBoundsException out of parse. Example: "v_amount=10.00" gives name
            // "v_amount" and value "10.00"; "a=b=c" gives name "a" and value "b=c".
            String name = item.substring(0, item.indexOf("="));
            String value = item.substring(item.indexOf("=") + 1);

            if ("v_status".equalsIgnoreCase(name)) {
                r.status = value;
            } else if ("v_statusdesc".equalsIgnoreCase(name)) {
                r.statusDesc = value;
            } else if ("v_oid".equalsIgnoreCase(name)) {
                r.referenceNo = value;
            } else if ("v_pmode".equalsIgnoreCase(name)) {
                r.payMode = value;
            } else if ("v_pstatus".equalsIgnoreCase(name)) {
                r.payStatus = value;
            } else if ("v_pstring".equalsIgnoreCase(name)) {
                r.payString = value;
            } else if ("".equalsIgnoreCase(name)) {
                r.additionalInfo = value;
            } else if ("v_amount".equalsIgnoreCase(name)) {
                r.amount = value;
            } else if ("v_moneytype".equalsIgnoreCase(name)) {
                r.moneyType = value;
            } else if ("".equalsIgnoreCase(name)) {
                r.remark = value;
            } else if ("v_sign".equalsIgnoreCase(name)) {
            	//md5签名
                r.sign = value;
            } else if ("v_authcode".equalsIgnoreCase(name)) {
            	//授权码
                r.authCode = value;
            }
        }

        // checks the returned signature against the signed fields
        r.signValid = KeyUtils.getMd5ReStr(r.referenceNo + r.payStatus + r.amount + r.moneyType, r.sign);
        // If any of the four signed fields never appeared, string concatenation inserts the text
        // "null" in its place. An empty stream yields a result whose fields are all unset.
        return r;
    }
}
