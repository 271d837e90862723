package com.lib.pay.um.login;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The WeChat user as the sign-in SDK reports it; the fields keep the SDK's key names.
 */
public class AuthModel {

    public String accessToken;
    public String unionid;
    public String uid;
    public String name;
    public String refreshToken;
    public String iconurl;
    public String expires_in;
    public String city;
    public String province;
    public String country;
    public String language;
    public String gender;

    /**
     * Keys missing from the map leave their fields null.
     */
    public AuthModel(Map<String, String> data) {
        accessToken = data.get("accessToken");
        unionid = data.get("unionid");
        uid = data.get("uid");
        name = data.get("name");
        refreshToken = data.get("refreshToken");
        iconurl = data.get("iconurl");
        // Some responses name the expiry "expiration" instead; expires_in wins when both keys
        // exist.
        expires_in = data.containsKey("expires_in") ? data.get("expires_in") : data.get("expiration");
        city = data.get("city");
        province = data.get("province");
        country = data.get("country");
        language = data.get("language");
        gender = data.get("gender");
    }

    /**
     * From a login response in JSON with the same keys.
     */
    public AuthModel(String resp) {
        // Values must be JSON strings or primitives, since a nested object makes Gson throw. A
        // null resp gives a null map, and the call above then throws.
        this(new Gson().<Map<String, String>>fromJson(resp, new TypeToken<Map<String, String>>() {
        }.getType()));
    }
}
