/*
 * Plain mutable holder of three strings, each with a getter and a setter and no checks, so any
 * field may be null or empty.
 */
package kpp057.PMA4Apps;

/**
 * One rule under "Aturan": date, title and text.
 */
public class Detilaturan {
    private String tgl;
    private String judul;
    private String aturan;

    /**
     * Empty constructor for code that creates the object first and then fills it through the
     * setters.
     */
    public Detilaturan() {
    }

    public Detilaturan(String tgl, String judul, String aturan) {
        this.tgl = tgl;
        this.judul = judul;
        this.aturan = aturan;
    }

    public String getTgl() {
        return tgl;
    }

    public void setTgl(String tgl) {
        this.tgl = tgl;
    }

    public String getJudul() {
        return judul;
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }

    public String getAturan() {
        return aturan;
    }

    public void setAturan(String aturan) {
        this.aturan = aturan;
    }
}
