/*
 * Turns a Bitmap into Base64 text of its JPEG bytes and back, and rescales a bitmap to a given
 * size. One eagerly created instance from getInstance serves all callers, and no state is kept
 * between calls.
 */
package jz.nfej.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.kobjects.base64.Base64;

//图片与string互换的工具类
public class BMToStringUtils {
	private static BMToStringUtils bm_toString=new BMToStringUtils();//单例模式
	public static BMToStringUtils getInstance(){
		return bm_toString;
	} 
	//bitmap转string
	public  String bm_string(Bitmap bm) {
		  ByteArrayOutputStream baos=null;
		  try{
			    baos=new ByteArrayOutputStream();//字节数组输出流  
			    // Compresses at quality 100 first. While the output is over 200 KB by integer
			    // division (at least 205824 bytes), the loop retries at 80, 70 and down to 0, then
			    // stops once quality would drop below 0.
			    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
			    int options = 90;  
                while (baos.toByteArray().length / 1024 > 200) {  
                    options -= 10;  
                    if(options < 0){
                    	break;
                    }
                    baos.reset(); 
                    bm.compress(Bitmap.CompressFormat.JPEG, options, baos);  
                }  
                
			    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
		  }catch(Exception e){
			   e.printStackTrace();
		  }finally{
			   try {  
				    baos.flush();  
				     baos.close();  
				} catch (Exception e) {  
				     e.printStackTrace();  
				}
		  }
		  // Reading the bytes after close still works, because closing a ByteArrayOutputStream has
		  // no effect.
		  String resultstring=new String(Base64.encode(baos.toByteArray()));
		  return resultstring; 
	 } 
	   
	   //string转bitmap
	 public  Bitmap string_bm(String str){
		byte[]arry=Base64.decode(str);//转换成字节数组
		Bitmap bitmap=BitmapFactory.decodeByteArray(arry, 0, arry.length);
		 return  bitmap;
	 }
	  
	  
	  //自定义bitmap大小
	 public  Bitmap getBitmap(Bitmap bm,int w,int h){
		int width=bm.getWidth();
		int height=bm.getHeight();
		// Scale factors are target size over source size: 200x100 scaled to 100x100 gives 0.5 and
		// 1.0.
		float scaleWidth=(float)w/width;
		float scaleHeight=(float)h/height;
		Matrix matrix=new Matrix();//使用postScale()控制图像的缩放
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm=Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		 return newbm;
	 }

}
