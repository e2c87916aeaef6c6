package com.bralalio.base.bean;

/**
 * The OAuth token as the token endpoint answers it; Gson fills the fields by their JSON names.
 */
public class Token {
    String access_token;
    String refresh_token;
    long expires_in;
    String scope;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
