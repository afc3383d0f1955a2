/*
 * Gson mapping of an authentication response: four outcome flags plus an error object, each with a
 * plain getter and setter.
 */
package com.meldatia.sahara.model.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CognitoAuthRes {

    @SerializedName("mailSent")
    @Expose
    private Boolean mailSent;

    @SerializedName("userExists")
    @Expose
    private Boolean userExists;

    @SerializedName("userAuthorized")
    @Expose
    private Boolean userAuthorized;

    @SerializedName("verified")
    @Expose
    private Boolean verified;

    @SerializedName("err")
    @Expose
    private Err err;

    public Err getErr() {
        return err;
    }

    public void setErr(Err err) {
        this.err = err;
    }

    public Boolean getMailSent() {
        return mailSent;
    }

    public void setMailSent(Boolean mailSent) {
        this.mailSent = mailSent;
    }

    public Boolean getUserAuthorized() {
        return userAuthorized;
    }

    public void setUserAuthorized(Boolean userAuthorized) {
        this.userAuthorized = userAuthorized;
    }

    public Boolean getUserExists() {
        return userExists;
    }

    public void setUserExists(Boolean userExists) {
        this.userExists = userExists;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

}
