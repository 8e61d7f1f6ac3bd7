/*
 * Plain holder for one registration: an email and a user name, each paired with its own hash
 * string, plus a given name. It is filled through the five-argument constructor or the setters,
 * and no value is checked.
 */
package com.jaldarex.walktalktrack.database.registration;

public class RegistartionData {
    private String email;
    private String email_sha;
    private String userName;
    private String userName_sha;

    public String getActual_given_name() {
        return actual_given_name;
    }

    public void setActual_given_name(String actual_given_name) {
        this.actual_given_name = actual_given_name;
    }

    /**
     * Carried with the other fields, but not among the columns the registration repository writes.
     */
    private String actual_given_name;

    public RegistartionData() {
    }

    /**
     * Takes the values in field order, with the given name last after the user name hash; all five
     * are strings, so argument order is not checked by the compiler.
     */
    public RegistartionData(String email, String email_sha, String userName, String userName_sha,String actual_given_name) {
        this.email = email;
        this.email_sha = email_sha;
        this.userName = userName;
        this.userName_sha = userName_sha;
        this.actual_given_name = actual_given_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail_sha() {
        return email_sha;
    }

    public void setEmail_sha(String email_sha) {
        this.email_sha = email_sha;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName_sha() {
        return userName_sha;
    }

    public void setUserName_sha(String userName_sha) {
        this.userName_sha = userName_sha;
    }
}
