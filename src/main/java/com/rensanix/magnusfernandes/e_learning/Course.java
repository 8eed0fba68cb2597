/*
 * Holds one course as text fields plus one boolean, each behind a getter and setter pair. The
 * database turns a course into a node through those accessor pairs and rebuilds it with the
 * no-argument constructor, so a new field is stored only once it has both accessors.
 */
package com.rensanix.magnusfernandes.e_learning;

/**
 * A course as NewCourse fills it and the database stores it under "courses/<UID>".
 */
public class Course {
    private String title;
    private String category;
    private String agenda;
    private String intro;
    private String description;
    private String prereq;
    /**
     * Whole-number percent kept as text, for example "80" when the form's seek bar stands at 80,
     * without the percent sign.
     */
    private String percentage;
    /**
     * The only property that is not text; its getter is isCertificate, so the node stores it as
     * "certificate".
     */
    private boolean certificate;
    private String level;
    /**
     * Dates and times stay as the text the form shows, such as "05 - 01 - 2027" and "07 : 03", so
     * nothing here can sort or compare them.
     */
    private String startdate;
    private String enddate;
    private String starttime;
    private String endtime;
    /**
     * Price as text; the tests store an empty string for a course that the lists then show as
     * "Free".
     */
    private String cost;
    /**
     * Equal to the last segment of the course's own path under courses, copied from the pushed
     * reference's key before the write.
     */
    private String UID;
    /**
     * Email of the creator, which the Courses section compares with Home.userEmail to pick the
     * user's own courses.
     */
    private String user;
    /**
     * Location of the course picture; the tests parse it as a URI and decode the image file at its
     * path.
     */
    private String URL;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAgenda() {
        return agenda;
    }

    public void setAgenda(String agenda) {
        this.agenda = agenda;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrereq() {
        return prereq;
    }

    public void setPrereq(String prereq) {
        this.prereq = prereq;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public boolean isCertificate() {
        return certificate;
    }

    public void setCertificate(boolean certificate) {
        this.certificate = certificate;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
