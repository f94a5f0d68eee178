// Stand-in for the payment library's Base64 helper (com.payease.andrjson), which no registry serves
// here: it hands on to commons-codec's Base64.
package com.payease.andrjson.base64;

import org.apache.commons.codec.binary.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return new String(Base64.encodeBase64(data));
    }
}
