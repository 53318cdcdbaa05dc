/*
 * Data holder for a group: its name, a kodelayanan code, a kodeantrian code and a key. Neither
 * constructor sets the key, so it is assigned only through setKey.
 */
package kpp057.PMA4Apps;

public class SyaratGroup {
    private String kodelayanan;
    private String kodeantrian;
    private String groupname;
    private String key;
    /**
     * Leaves every field null until the setters run.
     */
    public SyaratGroup(){}

    /**
     * Arguments come as group name, then kodelayanan, then kodeantrian.
     */
    public SyaratGroup(String groupname, String kodelayanan,String kodeantrian){
        this.groupname = groupname;
        this.kodelayanan = kodelayanan;
        this.kodeantrian = kodeantrian;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getKodelayanan() {
        return kodelayanan;
    }

    public String getKodeantrian(){return kodeantrian;}

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setKodelayanan(String kodelayanan) {
        this.kodelayanan = kodelayanan;
    }

    public void setKodeantrian(String kodeantrian){this.kodeantrian = kodeantrian;}

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
