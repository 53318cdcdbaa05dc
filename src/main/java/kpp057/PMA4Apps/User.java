/*
 * Data holder for a user profile: display picture id, role, display name, npwp, jabatan, a
 * verification flag and uid. uid, isVerified and npwp are public fields that also have accessors;
 * the other fields are private with getters and setters.
 */
package kpp057.PMA4Apps;

public class User {

    public String uid;
    private String displayPicture;
    private  String role;
    private  String displayName;
    public Boolean isVerified;
    public String npwp;
    private String jabatan;
    public User(){}

    /**
     * uid and isVerified are not set here; they stay null until their setters run or the fields
     * are assigned directly.
     */
    public User(String displayPicture,String role,String displayName,String npwp,String jabatan){

        this.displayPicture = displayPicture;
        this.role = role;
        this.displayName = displayName;
        this.npwp = npwp;
        this.jabatan = jabatan;
    }


    public String getDisplayPicture() {
        return displayPicture;
    }

    /**
     * getDisplayname and setDisplayname both work on the displayName field, despite the different
     * capitalisation.
     */
    public String getDisplayname() {
        return displayName;
    }
    public String getRole() {
        return role;
    }
    public String getNpwp() {
        return npwp;
    }
    public String getJabatan(){return jabatan;}
    public Boolean getIsVerified() {
        return isVerified;
    }
    public String getUid() {
        return uid;
    }

    /**
     * The argument is the picture id, stored as displayPicture.
     */
    public void setDisplayPicture(String imgid) {
        this.displayPicture = imgid;
    }
    public void setRole(String role){
        this.role = role;
    }
    public void setDisplayname(String displayname){
        this.displayName = displayname;
    }
    public void setNpwp(String npwp){
        this.npwp = npwp;
    }
    public void setJabatan(String jabatan){this.jabatan = jabatan;}

    public void setIsVerified(Boolean isVerified) {
       this.isVerified = isVerified;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
