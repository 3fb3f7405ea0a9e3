// Stand-in for the social SDK's share: hands the content to the system share sheet.
package mobi.brisatia.mobile.sdk.shared;

import android.app.Activity;
import android.content.Intent;

public class SocialSharedProvider {
    private String mTitle;
    private String mContent;
    private String mUrl;

    public void setShareContent(Activity activity, String title, String content, String url, String imageUrl) {
        mTitle = title;
        mContent = content;
        mUrl = url;
    }

    public void openShare(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        intent.putExtra(Intent.EXTRA_TEXT, mContent + "\n" + mUrl);
        activity.startActivity(Intent.createChooser(intent, mTitle));
    }
}
