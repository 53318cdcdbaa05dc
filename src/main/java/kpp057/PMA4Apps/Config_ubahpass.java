package kpp057.PMA4Apps;

/**
 * Parameter names for the request sent to URL_ADD. Each value must match the name the PHP script
 * reads.
 */
public class Config_ubahpass {

    //Label Between We and phose addres use for JSON Parsing
    // //if you are using different labels then change the labels in your php code and here aslo

    //emp_id is The JSON Tag name
    public static final String TAG_GAJIH = "salary";
    public static final String KEY_EMP_GAJIH="salary";
    public static final String TAG_ADU = "adu";
    public static final String TAG_NAMA ="name";
    public static final String KEY_EMP_TGL="tgl";
    /**
     * The user name goes under "pengguna" here, while Config_ubahpassadmin uses "penggunabaru".
     */
    public static final String KEY_EMP_PENGGUNA="pengguna";
    public static final String KEY_EMP_SANDI="sandibaru";


    public static final String TAG_ID = "id";
    public static final String EMP_ID="emp_id";

    //This should be your PHP web services link
    public static final  String URL_ADD="https://app.example/ubahpassword.php";

    //This is The Tag name of the result array in the JSON returned by the PHP service
    public static final String TAG_JSON_ARRAY="result";
}
