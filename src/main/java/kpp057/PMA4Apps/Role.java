/*
 * Plain data holder for a role: its internal name, display name and the two Boolean flags admin
 * and pegawai. The empty constructor and the getter/setter pairs let a Role be built one field at
 * a time.
 */
package kpp057.PMA4Apps;

public class Role {

    /**
     * Boolean wrappers, so a Role made with the empty constructor returns null from these getters,
     * not false.
     */
    private Boolean admin;
    private Boolean pegawai;
    private String namarole;
    private String namadisplay;

    public Role(){}

    /**
     * Arguments come as name, display name, admin, pegawai, which is not the order the fields are
     * declared in.
     */
    public Role(String namarole,String namadisplay, Boolean admin, Boolean pegawai){
        this.namarole = namarole;
        this.admin = admin;
        this.pegawai = pegawai;
        this.namadisplay = namadisplay;
    }

    public Boolean getAdmin() {
        return admin;
    }

    public void setAdmin(Boolean admin) {
        this.admin = admin;
    }

    public Boolean getPegawai() {
        return pegawai;
    }

    public void setPegawai(Boolean pegawai) {
        this.pegawai = pegawai;
    }

    public String getNamarole() {
        return namarole;
    }

    public void setNamarole(String namarole) {
        this.namarole = namarole;
    }

    public String getNamadisplay() {
        return namadisplay;
    }

    public void setNamadisplay(String namadisplay) {
        this.namadisplay = namadisplay;
    }
}
