package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * How the server runs this client: as its audit (auth) version, and whether the user's district
 * blocks the full version; with the third-party sign-ins it offers.
 */
public class AuthVersion extends BaseProtocol {
    private boolean is_auth_version;
    private boolean is_block_district;
    private List<ThirdAuth> third_auths;

    public boolean isIs_auth_version() {
        return is_auth_version;
    }

    public void setIs_auth_version(boolean is_auth_version) {
        this.is_auth_version = is_auth_version;
    }

    public boolean isIs_block_district() {
        return is_block_district;
    }

    public void setIs_block_district(boolean is_block_district) {
        this.is_block_district = is_block_district;
    }

    public List<ThirdAuth> getThird_auths() {
        return third_auths;
    }

    public void setThird_auths(List<ThirdAuth> third_auths) {
        this.third_auths = third_auths;
    }
}
