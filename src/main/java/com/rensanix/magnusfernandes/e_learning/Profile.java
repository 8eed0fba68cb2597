/*
 * Plain bean for one profile, converted to and from a database node through its getter and setter
 * pairs. Every property is text, so a date of birth or a phone number is stored exactly as
 * entered.
 */
package com.rensanix.magnusfernandes.e_learning;

/**
 * A user's profile as ProfileFragment writes it under "profiles/<uid>".
 */
public class Profile {
    /**
     * Key of the profile's own node; the tests check that saving again writes to this same key.
     */
    private String uid;
    private String name;
    private String bio;
    private String country;
    private String occupation;
    private String email;
    /**
     * Date of birth as displayed, for example "17 - 5 - 1990" for 17 May 1990, with no zero
     * padding.
     */
    private String dob;
    private String phone;
    /**
     * Location of the profile picture; the tests parse it as a URI and expect a file at its path.
     */
    private String dpurl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDpurl() {
        return dpurl;
    }

    public void setDpurl(String dpurl) {
        this.dpurl = dpurl;
    }
}
