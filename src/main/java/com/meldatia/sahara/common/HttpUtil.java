package com.meldatia.sahara.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

class HttpUtil {

    /**
     * Returns the body for HTTP 200 and for codes without an error stream (other successes such as
     * 201 or 204), and the error stream for other codes. It returns null on IOException, which
     * includes the exception getInputStream can throw before the status is checked.
     */
    String getHttpResponse(HttpURLConnection httpURLConnection) {
        try {
            InputStream in = httpURLConnection.getInputStream();
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK
                    || httpURLConnection.getErrorStream() == null) {
                return convertInputStreamToString(in);
            } else {
                return convertInputStreamToString(httpURLConnection.getErrorStream());
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Joins the lines with their line breaks removed, decoding with the platform default charset.
     * Returns null if reading fails partway.
     */
    private String convertInputStreamToString(InputStream inputStream) {
        String line;
        StringBuilder result = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        try {
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return String.valueOf(result);
    }

}
