/*
 * Builds an order receipt as a PDF on external storage and reads PDF text back. write takes the
 * customer and order fields from a positional list and the cart items from ShoppingCartHelper. It
 * lays out a header image, the shipping address, an item table and the totals with iText, in that
 * order. write also stores the cart in mCartList, which updateMyCartTotal sums, so
 * updateMyCartTotal depends on write having run first. read extracts the plain text of every page
 * of a PDF found with the same path scheme.
 */
package com.rensadex.amanaDs;

import android.app.Activity;
import android.util.Log;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Font.FontFamily;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.SimpleTextExtractionStrategy;
import com.itextpdf.text.pdf.parser.TextExtractionStrategy;
import com.rensadex.amanaDs.cart.ShoppingCartHelper;
import com.rensadex.amanaDs.itemmodel.CartItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class FileOperations extends Activity {
	/**
	 * Set inside write from ShoppingCartHelper.getCart() and read by updateMyCartTotal; it stays
	 * null until write reaches that step.
	 */
	private List<CartItem> mCartList; 
	/**
	 * Hold the values of the table row being built; after the loop, pri1 keeps the last row's
	 * formatted line total.
	 */
	String id,des,pri,pri1,qt;
	double total = 0;
	double productPrice;
	String pri12;
	//method used to write PDF document
	public Boolean write(String fname,ArrayList fcontent)
	{
		try {
				
			// read builds the same path, so a name passed to write can be passed unchanged to
			// read.
			String fpath = "/sdcard/"+fname+".pdf";
			File file = new File(fpath);
            // If file does not exists, then create it
			if (!file.exists()) {
				// FileOutputStream below overwrites an existing file, so an older receipt with the
				// same name is replaced.
				file.createNewFile();
			}
			
			 // Create a Document  
            Document document = new Document();  
            // Create a Writer Wich "Listens" the Document           
            PdfWriter.getInstance(document, new FileOutputStream(file.getAbsoluteFile()));            
            // Open the Document            
            document.open();
            
            mCartList = ShoppingCartHelper.getCart();
           
			// fcontent is read by position: 0 to 9 and 13 must be Strings, so the list needs at
			// least 14 entries; a shorter list throws IndexOutOfBoundsException, which neither
			// catch block handles.
			String Name=(String)fcontent.get(0);
			String Address1=(String)fcontent.get(1);
			String Address2=(String)fcontent.get(2);
			String city=(String)fcontent.get(3);
			String state=(String)fcontent.get(4);
			String zip=(String)fcontent.get(5);
			String phone=(String)fcontent.get(6);
			String orderNo=(String)fcontent.get(7);
			String orderDate = (String)fcontent.get(8);
			String taxAmount=(String)fcontent.get(9);
			String orderAmount=(String)fcontent.get(13);
			String shipCost="$0.0";
			Log.e("date","--->"+orderDate);
			
			// The image is loaded from a fixed external-storage path; if it can't be read,
			// getInstance throws and write returns false through one of the catch blocks.
			Image image = Image.getInstance("/sdcard/Save Image Tutorial/myimage.png");

						Log.v("Stage 6", "Image path adding"); 

						image.setAlignment(Element.ALIGN_MIDDLE); 

						Log.v("Stage 7", "Image Alignments"); 

						image.setBorder(Image.BOX); 

						image.setBorderWidth(0f); 

						document.add(image);
		
            // Add a Custom Font  

            Font f8=new Font(FontFamily.HELVETICA, 12, Font.BOLDITALIC,BaseColor.ORANGE);
            
           Paragraph p8=new Paragraph("Hello "+Name);
           p8.setAlignment(Element.ALIGN_CENTER);
           p8.setFont(f8);
           document.add(p8);
            
            Font fontTitle3 = new Font(FontFamily.HELVETICA , 14 , Font.BOLD, BaseColor.WHITE);  
            Chunk title3 = new Chunk("Thank you for shopping at Brightfield Supply", fontTitle3);    
            // The four extra values pad the red background beyond the text on the left, bottom,
            // right and top.
            title3.setBackground(new BaseColor(255, 0, 0), 1f,  
               1f, 1f, 3f);  
            title3.setLineHeight(20);  
           Paragraph p3 = new Paragraph(title3);  
            p3.setAlignment(Element.ALIGN_CENTER);  
           document.add(p3);  
            
            Font fontTitle4 = new Font(FontFamily.HELVETICA , 16 , Font.BOLD, BaseColor.BLACK);  
            Chunk title4 = new Chunk("Shipping Address:", fontTitle4);    
           
            title4.setLineHeight(20);    
           document.add(title4); 
           
           Paragraph p9 = new Paragraph(Name);  
           document.add(p9);  
            
           Paragraph p10 = new Paragraph(Address1);  
           document.add(p10); 
           
           Paragraph p11 = new Paragraph(Address2);  
           document.add(p11); 
           
           Paragraph p12 = new Paragraph(city);  
           document.add(p12); 
           
           Paragraph p13 = new Paragraph(state);  
           document.add(p13); 
           
           Paragraph p14 = new Paragraph(zip);  
           document.add(p14);
           
           Paragraph p15 = new Paragraph(phone);  
           document.add(p15);
            
           Font f=new Font(FontFamily.TIMES_ROMAN, 18, Font.BOLD,BaseColor.WHITE);
           Chunk c=new Chunk("Dear Customer, Your Order No#:"+orderNo+"         Order Date:"+orderDate,f);  
           c.setBackground(new BaseColor(255, 0, 0), 1f,  
              1f, 1f, 3f);  
          Paragraph p=new Paragraph(c);
          document.add(p);
          
           Font f2=new Font(FontFamily.TIMES_ROMAN, 16, Font.BOLD,BaseColor.BLACK);
           Chunk cc=new Chunk("Order Details:",f2);
          Paragraph p1=new Paragraph(cc);
          p1.setAlignment(Element.ALIGN_LEFT);
          document.add(p1);
          
          document.add(new Paragraph(" "));
           
           // Five columns, filled row by row in addCell order, so every row must add exactly five
           // cells or the later cells shift columns.
           PdfPTable table = new PdfPTable(5);
           
           PdfPCell c1 = new PdfPCell(new Phrase("Id"));
           c1.setHorizontalAlignment(Element.ALIGN_CENTER);
           table.addCell(c1);
            
           PdfPCell c11 = new PdfPCell(new Phrase("Description"));
           c11.setHorizontalAlignment(Element.ALIGN_CENTER);
           table.addCell(c11);
            
           PdfPCell c12 = new PdfPCell(new Phrase("Price"));
           c12.setHorizontalAlignment(Element.ALIGN_CENTER);
           table.addCell(c12);
           
           PdfPCell c13 = new PdfPCell(new Phrase("Quantity"));
           c13.setHorizontalAlignment(Element.ALIGN_CENTER);
           table.addCell(c13);
            
           PdfPCell c14 = new PdfPCell(new Phrase("Total"));
           c14.setHorizontalAlignment(Element.ALIGN_CENTER);
           table.addCell(c14);
            
            // Marks the first five cells as the header row, which iText repeats when the table
            // breaks across pages.
            table.setHeaderRows(1);
           
            for(int i=0;i<mCartList.size();i++){
			id=mCartList.get(i).getId();
			des=mCartList.get(i).getDesc();
			pri=String.valueOf(mCartList.get(i).getPrice());
			qt=String.valueOf(mCartList.get(i).getQty());
			
			Log.e("usid","--->"+id);
			Log.e("usde","--->"+des);
			Log.e("usidpric","--->"+pri);
			// pri1 is assigned further down in this iteration, so this logs the previous row's
			// total, or null on the first row.
			Log.e("usidtpr","--->"+pri1);
			Log.e("usidqt","--->"+qt);
			
            table.setWidthPercentage(100);
            PdfPCell c15 = new PdfPCell(new Phrase(id));
            c15.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(c15);
            
            PdfPCell c16 = new PdfPCell(new Phrase(des));
            c16.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(c16);
            
            PdfPCell c17 = new PdfPCell(new Phrase("$"+pri));
            c17.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(c17);
             
            PdfPCell c18 = new PdfPCell(new Phrase(qt));
            c18.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(c18);
			
			// Line total is price times quantity, rounded to two places in the default locale; for
			// example, 2.5 × 3 gives "7.50".
			pri1=String.valueOf(String.format("%1.2f", mCartList.get(i).getPrice()*mCartList.get(i).getQty()));
			
			PdfPCell c19 = new PdfPCell(new Phrase("$"+pri1));
            c19.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(c19);
            }
           
            // The closing row is also five cells: blank, the TOTAL label, two blanks, and then the
            // cart sum in the Total column.
            PdfPCell c2 = new PdfPCell(new Phrase(" "));
            c2.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(c2);
             
            PdfPCell c21 = new PdfPCell(new Phrase("TOTAL"));
            c21.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(c21);
             
            PdfPCell c22 = new PdfPCell(new Phrase(" "));
            c22.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(c22);
            
            PdfPCell c23 = new PdfPCell(new Phrase(" "));
            c23.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(c23);
            
            // Calls updateMyCartTotal, which reuses the mCartList set above, so this amount
            // matches the sum of the line totals in the rows.
            PdfPCell c24 = new PdfPCell(new Phrase("$"+String.format("%1.2f", updateMyCartTotal())));
            c24.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(c24);
           
            document.add(table);
            
            // Only the subtotal is computed here; tax and the total amount are shown exactly as
            // passed in fcontent, with no arithmetic checking them.
            Paragraph p4 = new Paragraph("Sub Total:$"+String.format("%1.2f", updateMyCartTotal()));
            Paragraph p5 = new Paragraph("Tax:"+taxAmount);
            Paragraph p6 = new Paragraph("Shipping Cost:"+shipCost);
            Paragraph p7 = new Paragraph("Total Amount:$"+orderAmount);
           
            
            p4.setAlignment(Element.ALIGN_RIGHT);  
            p5.setAlignment(Element.ALIGN_RIGHT);
            p6.setAlignment(Element.ALIGN_RIGHT);
            p7.setAlignment(Element.ALIGN_RIGHT);
            document.add(p4);  
            document.add(p5);  
            document.add(p6);  
            document.add(p7); 
            
            Paragraph p16 = new Paragraph("Your item will be shipping as soon as possible");
            document.add(p16);
            
            Paragraph p17 = new Paragraph("Thank You for visiting Brightfield Supply, we promise to keep providing you a great online shopping experience.");
            document.add(p17);
            
      
            Font f11=new Font(FontFamily.TIMES_ROMAN,10,Font.UNDERLINE,BaseColor.BLACK);
            Chunk cc11=new Chunk("www.brightfield.example",f11);
            
            Chunk cc12=new Chunk("Visit us at:"+cc11);
            Paragraph p18=new Paragraph(cc12);
            document.add(p18);
      
           // Close the Document          
            document.close();  
            // true is returned only after close has written the document; any IOException or
            // DocumentException on the way gives false.
            Log.d("Suceess", "Sucess");
            return true; 
		} catch (IOException ie) {
           
            ie.printStackTrace();
            return false;
        } catch (DocumentException de) {
            
            de.printStackTrace();
            return false;
        }
	}
	
	//method to read PDF Document
	public String read(String fname)
	{
		// Stays null on failure, so a null result means the file could not be opened or parsed.
		String response=null;
		try {
			String fpath = "/sdcard/"+fname+".pdf";
			
			PdfReader reader = new PdfReader(new FileInputStream(fpath));
			PdfReaderContentParser parser = new PdfReaderContentParser(reader);
			TextExtractionStrategy strategy;
			StringWriter strW =new StringWriter(); 
			// iText numbers pages from 1, so the loop runs from 1 through getNumberOfPages
			// inclusive.
			for (int i = 1; i <= reader.getNumberOfPages(); i++) {
			    strategy = parser.processContent(i, new SimpleTextExtractionStrategy());
			    // Page texts are appended with no separator between them.
			    strW.write(strategy.getResultantText());
			}
			response=strW.toString();

		} catch (IOException ie) {
            ie.printStackTrace();
            return null;
        }
		
		return response;
	}
	
	/**
	 * Sums price × quantity over mCartList; for example, items (2.5, 3) and (1.0, 2) give 7.5 +
	 * 2.0 = 9.5. If write has not set mCartList, the NullPointerException is caught and 0 is
	 * returned.
	 */
	public double updateMyCartTotal(){
	        
			double subTotalPrice = 0;
            // This local variable hides the field of the same name, so the field is left
            // unchanged.
            double productPrice;
			try {
			for(int i=0;i<mCartList.size();i++){
	        	
	        double orgPrice =mCartList.get(i).getPrice();
	          
	        double netprice=orgPrice;
	        productPrice =netprice*mCartList.get(i).getQty();
	            subTotalPrice += productPrice;

	    }//End of For Loop
	        Log.e("Update Cart",String.valueOf(subTotalPrice));
	          CartItem item = new CartItem();
	          
			}catch (Exception e) {
				Log.d("total error","");
			}
	        return subTotalPrice;

	    
	}
}
