/*
 * Stores the URL that fetcher callbacks report through getUrl.
 */
package ru.valvonex.tools.imagefetcher;

public abstract class BaseCallback implements ImageFetcherCallback {

    private String mUrl;

    @Override
    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }
}
