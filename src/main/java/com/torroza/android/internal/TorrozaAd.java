/*
 * Holds an ad's HTML, stores it in prepare, wraps it in a styled body in setAttributes and shows
 * it through a cached TorrozaAdLayout. setAttributes wraps whatever adHtml holds at call time, so
 * it comes after prepare.
 */
package com.torroza.android.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.torroza.android.reports2.AdService2;

/**
 * Encapsulates an ad.
 * This class handles the business logic (display, responses, etc) associated with an ad.
 *     
 */
public class TorrozaAd extends Ad {
    /**
     * A non-null value makes isMM4RM true.
     */
    private String m_ClickURL;

    boolean isMM4RM() {
        return m_ClickURL != null;
    }

    String getMM4RMClick() {
        return m_ClickURL;
    }

	protected TorrozaAd(TorrozaContext torrozaContext, AdService2 service) {
		super(torrozaContext, service);
	}

    /**
     * Returns 1 when the HTML is stored, and -1 for null or empty input, which leaves adHtml
     * unchanged.
     */
    public int prepare(final String ad) {
    	int ret = -1;
        if (!TextUtils.isEmpty(ad)) {
            // append a noscript notice to script ads that lack one
            adHtml = ad + ((ad.indexOf("type=\"text/javascript\"")> 0&&ad.indexOf("<noscript>")<0)?"<noscript><p>No JavaScript support, or turned off.</p></noscript>":"");
            ret = 1;
        }
        return ret;
    }

	@Override
	public AdLayout getLayout(final Activity activityContext) {
        // The layout is created once; later calls return it whatever activity they pass.
        if (adLayout == null) {
            TorrozaAdLayout layout = new TorrozaAdLayout(this, activityContext);
            adLayout = layout.getLayout();
        }
        return adLayout;
	}

	@Override
    public void setAttributes(final Integer bgColor, final Integer textColor, 
    		final String alignment) {

        // set foreground/background of html
        StringBuffer newHtml = new StringBuffer("<body style=\"margin:0;padding:0;");
        append(newHtml, "background-color:", bgColor);
        append(newHtml, ";color:", textColor);
        append(newHtml, "\" link=\"", textColor);
        newHtml.append("\">");

        if (alignment != null) {
            newHtml.append("<div align=\"" + alignment + "\">");
        }

        // For that network the HTML is placed inside a script element.
        boolean isAdtech = tag.networkId.equals("ADTECH");
        if (isAdtech) newHtml.append("<script language=\"Javascript\" type=\"text/javascript\">");
        newHtml.append(adHtml);
        if (isAdtech) newHtml.append("</script>");
        
        if (alignment != null) {
            newHtml.append("</div>");
        }
        newHtml.append("</body>");
        // Replaces the stored HTML, so a second call wraps the already wrapped body again.
        adHtml = newHtml.toString();
    }
}
