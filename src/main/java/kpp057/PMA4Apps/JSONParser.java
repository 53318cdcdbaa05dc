package kpp057.PMA4Apps;

import org.json.JSONObject;

/**
 * Fetches a URL with GET and parses the reply as a JSON object.
 */
public class JSONParser {

    /**
     * Returns null when the request or the parsing fails.
     */
    public JSONObject getJSONFromUrl(String url) {
        try {
            return new JSONObject(new RequestHandler().sendGetRequest(url));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
