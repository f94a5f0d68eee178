// Stand-in for the payment library's Base64 helper (com.payease.andrjson), which no registry serves
// here: the library only creates one (DesUtils), so it has no members.
package com.payease.andrjson.base64;

public class BASE64Decoder {
}
