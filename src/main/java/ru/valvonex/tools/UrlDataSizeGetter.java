/*
 * Reads a URL's content length on a new thread and passes it to the listener from that thread.
 */
package ru.valvonex.tools;

import java.net.HttpURLConnection;

import ru.valvonex.utils.NetworkUtils;

public class UrlDataSizeGetter
{
    public interface OnSizeListener
    {
        void onSize(int size);
    }

    public static void getSize(final String url, final OnSizeListener listener)
    {
        new Thread("url_data_size_getter")
        {
            @Override
            public void run()
            {
                NetworkUtils.handleConnection(url, new NetworkUtils.ConnectionHandler<Integer>()
                {
                    @Override
                    public Integer handleConnection(HttpURLConnection connection)
                    {
                        // getContentLength gives -1 when the length is unknown; the listener runs
                        // only if NetworkUtils calls this handler.
                        final int size = connection.getContentLength();
                        listener.onSize(size);
                        return size;
                    }
                });
            }
        }.start();
    }
}
