package publishresult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Writes a publish result as the JSON text a page reads: {"code","biz","errMsg","images":[{"path","id","url"}]}. */
public final class PublishResultFormatter {
    private PublishResultFormatter() {
    }

    public static String format(PublishResultInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", info.code);
            json.put("biz", info.biz);
            json.put("errMsg", info.errMsg);
            JSONArray images = new JSONArray();
            for (PublishResultInfo.Image image : info.images) {
                images.put(new JSONObject().put("path", image.path).put("id", image.id).put("url", image.url));
            }
            json.put("images", images);
        } catch (JSONException e) {
            // JSONObject.put only throws for non-finite numbers, which a result does not hold
        }
        return json.toString();
    }
}
