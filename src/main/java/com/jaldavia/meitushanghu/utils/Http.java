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
		URL u;
		byte b[];
		byte order[]=null;
		BufferedOutputStream out = null;
		try{
			u = new URL(url);
			conn = (HttpURLConnection)u.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5000);
			if(params!=null){
				b = params.getBytes();
				out = new BufferedOutputStream(conn.getOutputStream());
				out.write(b);
				out.flush();
			}
			if(conn.getResponseCode()==200){
				is = conn.getInputStream();
			}else {
				return order;
			}
            
            ByteArrayOutputStream bos = new ByteArrayOutputStream();  
            byte[] readed = new byte[8192];  
            int count = 0;  
            while ((count = is
                    .read(readed))!= -1) {
                bos.write(readed, 0, count);  
            }  
            readed = bos.toByteArray();
            return readed;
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
		return order;
	}
}
