/*
 * Sends an HTTP POST and returns the whole response body as bytes, or null. The request body is
 * params encoded as bytes, and it is omitted when params is null. Only status 200 yields data. Any
 * other status, or any exception (which is printed), gives null. The connect timeout is 5 seconds,
 * and the streams and connection are closed in finally.
 */
package com.jaldavia.meitushanghu.utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Http {
	public static byte[] doPostSubmit(String url,String params){
		HttpURLConnection conn = null;
		InputStream is = null;
		BufferedOutputStream out = null;
		try{
			conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5000);
			if(params!=null){
				out = new BufferedOutputStream(conn.getOutputStream());
				// getBytes() uses the platform default charset.
				out.write(params.getBytes());
				out.flush();
			}
			// Any status other than 200, including other 2xx codes, returns null; the finally
			// block still runs.
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
				is = conn.getInputStream();
			}else {
				return null;
			}
            
            ByteArrayOutputStream bos = new ByteArrayOutputStream();  
            byte[] buffer = new byte[8192];  
            int count = 0;  
            // Reads in 8 KB chunks until read returns -1 at end of stream.
            while ((count = is
                    .read(buffer))!= -1) {
                bos.write(buffer, 0, count);  
            }  
            return bos.toByteArray();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
			if(out != null)
				out.close();
			if(is != null)
				is.close();
			if(conn != null)
				conn.disconnect();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return null;
	}
}
