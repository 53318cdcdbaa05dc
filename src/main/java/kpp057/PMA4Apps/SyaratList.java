/*
 * Data holder for one entry: its syarat text, kodelayanan, a key and two file names,
 * namafiledocument and namafilepreview. Only syarat and kodelayanan can be given through a
 * constructor; the key and the file names are set only through their setters.
 */
package kpp057.PMA4Apps;

public class SyaratList {
    private String syarat;
    private String kodelayanan;
    private String key;
    private String namafiledocument;
    private String namafilepreview;
    /**
     * Leaves every field null until the setters run.
     */
    public SyaratList(){}
    /**
     * Leaves the key and both file names null.
     */
    public SyaratList(String syarat, String kodelayanan,String kodeantrian){
        this.syarat = syarat;
        this.kodelayanan = kodelayanan;
    }

    public String getSyarat() {
        return syarat;
    }

    public String getKodelayanan() {
        return kodelayanan;
    }

    public void setSyarat(String syarat) {
        this.syarat = syarat;
    }

    public void setKodelayanan(String kodelayanan) {
        this.kodelayanan = kodelayanan;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getNamafiledocument() {
        return namafiledocument;
    }

    public void setNamafiledocument(String namafiledocument) {
        this.namafiledocument = namafiledocument;
    }

    public String getNamafilepreview() {
        return namafilepreview;
    }

    public void setNamafilepreview(String namafilepreview) {
        this.namafilepreview = namafilepreview;
    }
}
