/*
 * Turns a JSONObject whose "data" array holds ad entries into a list of AdItem, one per entry and
 * in array order; an empty array gives an empty list.
 */
package ads;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsParser {

    public static List<AdItem> parseAds(JSONObject json) throws JSONException {
        List<AdItem> ads =  new ArrayList<AdItem>();

        JSONArray jdata = json.getJSONArray("data");

        for (int j = 0; j < jdata.length(); j++) {
            AdItem ad = new AdItem();

            JSONObject jOb = jdata.getJSONObject(j);
            // Each key is required; a missing or mistyped one throws JSONException, and the whole
            // parse fails with no partial list.
            ad.setId(jOb.getInt("id"));
            ad.setName(jOb.getString("name"));
            ad.setUrlImage(jOb.getString("url_image"));
            ad.setIcon(jOb.getString("icon"));
            ad.setPackageName(jOb.getString("packagename"));
            // Only isapp equal to 1 marks an app; 0 or 2 both give false.
            ad.setApp(jOb.getInt("isapp") == 1);

            // add to list
            ads.add(ad);
        }
        return ads;
    }

}
