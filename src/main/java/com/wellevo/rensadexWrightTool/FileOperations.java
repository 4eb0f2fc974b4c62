/*
 * Builds an order receipt as a PDF file on external storage, and reads the text back out of such a
 * file. write takes the customer and order fields by position from a list and loads the current
 * cart from ShoppingCartHelper into the shared mCartList field. It then lays out a logo, a
 * greeting, the shipping address, an order header, a five-column item table and the totals.
 * updateMyCartTotal sums price times quantity over mCartList, so it depends on write having filled
 * that field first; write calls it twice. read opens a file under the same path pattern and joins
 * the text extracted from each page.
 */
package com.wellevo.rensadexWrightTool;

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

public class FileOperations extends Activity
{
	 /**
	  * Cart snapshot filled by write and read by updateMyCartTotal; it stays null until write has
	  * reached the point where it loads the cart.
	  */
	 private List<CartItem> mCartList;
	 double total = 0.0, productPrice; 
	 /**
	  * id, des, pri and qt hold the current row's values inside write's item loop, and pri1 holds
	  * that row's formatted line total; they keep the last row's values after write returns.
	  */
	 String id,des,pri,pri1,pri12,qt;
	/**
	 * fcontent must hold at least 14 entries, and entries 0–9 and 13 must be Strings. Returns true
	 * only after the document is closed, and false on IOException or DocumentException; any other
	 * exception (a bad cast, a short list) propagates to the caller.
	 */
	public Boolean write(String fname, ArrayList fcontent) 
	{
		try 
		{
			// The path is fixed under /sdcard, so a name of "receipt" gives "/sdcard/receipt.pdf".
			// An existing file is overwritten, because FileOutputStream truncates it.
			String fpath = "/sdcard/" + fname + ".pdf";

			File file = new File(fpath);
			// If file does not exists, then create it
			if (!file.exists()) {
				file.createNewFile();
			}
			Document document = new Document();
			
			// The writer has to be bound before open(), and every add() below needs the document
			// to be open.
			PdfWriter.getInstance(document, new FileOutputStream(file.getAbsoluteFile()));
			 
		     document.open();
		   
		    // Loaded here so that the table loop and both updateMyCartTotal calls below see the
		    // same list.
		    mCartList = ShoppingCartHelper.getCart();
		     String Name = (String) fcontent.get(0);
		     String  Address1 = (String) fcontent.get(1);
		     String Address2 = (String) fcontent.get(2);
		     String city = (String) fcontent.get(3);
		     String state = (String) fcontent.get(4);
		     String zip = (String) fcontent.get(5);
		     String phone = (String) fcontent.get(6);
		     String orderNo = (String) fcontent.get(7);
		     String orderDate = (String) fcontent.get(8);
		     String taxAmount = (String)fcontent.get(9);
		     // Index 13 carries the order total; indexes 10–12 are not read by this method.
		     String orderAmount = (String)fcontent.get(13);
		     String shipCost = "$0.0";
		    Log.e("date", "--->" +orderDate);
		     
		     // The logo is loaded from a fixed path; if it cannot be loaded, the failure lands in
		     // one of the catches below and write returns false.
		     Image image = Image.getInstance("/sdcard/Save Image Tutorial/myimage.png");
		     Log.v("Stage 6", "Image path adding");

		     image.setAlignment(5);
		     Log.v("Stage 7", "Image Alignments");

		     image.setBorder(Image.BOX);
		     image.setBorderWidth(0);
		     document.add(image);
		  
		     Paragraph p8 = new Paragraph("Hello "+Name);
		     p8.setAlignment(Paragraph.ALIGN_CENTER);
		     p8.setFont(new Font(FontFamily.HELVETICA,12,Font.BOLDITALIC,BaseColor.ORANGE));
		     document.add(p8);
		     
		     
		     Font fontTitle3 = new Font(FontFamily.HELVETICA, 14, Font.BOLD, BaseColor.WHITE);
	         Chunk title3 = new Chunk("Thank you for shopping at Acme Hardware", fontTitle3);
	         // The four numbers pad the red background band beyond the text on the left, bottom,
	         // right and top.
	         title3.setBackground(new BaseColor(255, 0, 0), 1, 1, 1, 3);
	         title3.setLineHeight(20f);
	         Paragraph p3 = new Paragraph(title3);
	         p3.setAlignment(Paragraph.ALIGN_CENTER);
		     document.add(p3);
		     
		
		     Font fontTitle = new Font(FontFamily.HELVETICA, 16, Font.BOLD, BaseColor.BLACK);
	         Chunk title = new Chunk("Shipping Address:", fontTitle);
	         title.setLineHeight(20f);
	         document.add(title);
	  
		     document.add(new Paragraph(Name));
		      document.add(new Paragraph(Address1));
		      document.add(new Paragraph(Address2));
		      document.add(new Paragraph(city));
		      document.add(new Paragraph(state));
		      document.add(new Paragraph(zip));
		      document.add(new Paragraph(phone));
			
		    Font f = new Font(FontFamily.TIMES_ROMAN,18.0f,Font.BOLD,BaseColor.WHITE);
			 Chunk c = new Chunk("Dear Customer, Your Order No#:"+orderNo+"         Order Date:"+orderDate,f);
			 c.setBackground(new BaseColor(255, 0, 0), 1, 1, 1, 3);
			 Paragraph p = new Paragraph(c);
			 document.add(p);
			 
		   
			 Font f1 = new Font(FontFamily.TIMES_ROMAN,16.0f,Font.BOLD,BaseColor.BLACK);
			 Chunk cc = new Chunk("Order Details:",f1);
			  Paragraph p1 = new Paragraph(cc);
			  p1.setAlignment(Paragraph.ALIGN_LEFT);
			  document.add(p1);
			 
			 document.add(new Paragraph(" "));
			 
		 // Cells fill the table row by row, so the header, each item and the totals row must each
		 // add exactly five cells to keep the columns aligned.
		 PdfPTable table = new PdfPTable(5); 
		PdfPCell c1 = new PdfPCell(new Phrase("Id"));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(c1);
		c1 = new PdfPCell(new Phrase("Description"));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(c1);
		c1 = new PdfPCell(new Phrase("Price"));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(c1);
		c1 = new PdfPCell(new Phrase("Quantity"));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(c1);
		c1 = new PdfPCell(new Phrase("Total"));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(c1);
		
		
		// Marks the first row as the header, so it repeats if the table spans more than one page.
		table.setHeaderRows(1);
		
	       for (int i = 0 ; i< mCartList.size() ; i++)
	       {
	    	  id  = mCartList.get(i).getId();
	    	  des = mCartList.get(i).getDesc();
	    	  pri = String.valueOf(mCartList.get(i).getPrice());
	    	  qt = String.valueOf(mCartList.get(i).getQty());
	    	  
	    	  Log.e("usid", "--->"+id);
	    	  Log.e("usde", "--->"+des);
	    	  Log.e("usidpric", "--->"+pri);
	    	  Log.e("usidtpr", "--->"+pri1);
	    	  Log.e("usidqt", "--->"+qt);
	    	  
	    	  // Stretches the table to the full page width; this is set only inside the loop, so
	    	  // an empty cart leaves the default width.
	    	  table.setWidthPercentage(100);
	    	  
	    	  c1 = new PdfPCell(new Phrase(id));
	  		  c1.setHorizontalAlignment(Element.ALIGN_CENTER);
	  		  table.addCell(c1); 
	  		  c1 = new PdfPCell(new Phrase(des));
	  		  c1.setHorizontalAlignment(Element.ALIGN_CENTER);
	  		  table.addCell(c1);
	  		  c1 = new PdfPCell(new Phrase("$"+pri));
	  		  c1.setHorizontalAlignment(Element.ALIGN_CENTER);
	  		  table.addCell(c1);
	  		  c1 = new PdfPCell(new Phrase(qt));
	  		  c1.setHorizontalAlignment(Element.ALIGN_CENTER);
	  		  table.addCell(c1);
	  		  
	  		  // Line total is price times quantity to two decimals, e.g. price 2.5 and quantity 3
	  		  // gives "7.50", shown as "$7.50". The format follows the default locale, so the
	  		  // decimal separator may differ.
	  		  pri1 = String.valueOf(String.format("%1.2f", mCartList.get(i).getPrice() * mCartList.get(i).getQty()));
	  		  c1 = new PdfPCell(new Phrase("$"+pri1));
	  		  c1.setHorizontalAlignment(Element.ALIGN_CENTER);
	  		  table.addCell(c1);
	       }
	       
	       // Totals row: a blank cell, "TOTAL", two blanks, then the subtotal, which makes five
	       // cells.
	       c1 = new PdfPCell(new Phrase(" "));
			c1.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(c1);
			c1 = new PdfPCell(new Phrase("TOTAL"));
			c1.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(c1);
			 c1 = new PdfPCell(new Phrase(" "));
	  		  c1.setHorizontalAlignment(Element.ALIGN_CENTER);
	  		  table.addCell(c1); 
	  		c1 = new PdfPCell(new Phrase(" "));
	  		  c1.setHorizontalAlignment(Element.ALIGN_CENTER);
	  		  table.addCell(c1); 
	  		  // Recomputes the sum over the same cart, e.g. line totals 7.50 and 4.00 give
	  		  // "$11.50".
	  		  c1 = new PdfPCell(new Phrase("$"+String.format("%1.2f", updateMyCartTotal())));
	  		  c1.setHorizontalAlignment(Element.ALIGN_CENTER);
	  		  table.addCell(c1);
			      
	         document.add(table);
	         
	         
	         // Only the subtotal is computed here; tax and the total amount are printed as passed
	         // in, so the total is not checked against subtotal plus tax.
	         Paragraph p4 = new Paragraph("Sub Total:$"+String.format("%1.2f", updateMyCartTotal()));
	         Paragraph p5 = new Paragraph("Tax:"+taxAmount);
	         Paragraph p6 = new Paragraph("Shipping Cost:"+shipCost);
	         Paragraph p7 = new Paragraph("Total Amount:$"+orderAmount);
	         p4.setAlignment(Paragraph.ALIGN_RIGHT);
	         p5.setAlignment(Paragraph.ALIGN_RIGHT);
	         p6.setAlignment(Paragraph.ALIGN_RIGHT);
	        p7.setAlignment(Paragraph.ALIGN_RIGHT);
			  document.add(p4);
			  document.add(p5);
			  document.add(p6);
			  document.add(p7);
	         
	         document.add(new Paragraph("Your item will be shipping as soon as possible"));
	         document.add(new Paragraph("Thank You for visiting Acme Hardware, we promise to keep providing you a great online shopping experience."));
	       
		    Font f11 = new Font(FontFamily.TIMES_ROMAN,10.0f,Font.UNDERLINE,BaseColor.BLACK);
			 Chunk cc11 = new Chunk("www.acmehardware.example",f11);
			 Font f12= new Font(FontFamily.TIMES_ROMAN,10.0f,Font.BOLD,BaseColor.BLACK);
			 Chunk cc12 = new Chunk("Visit us at:"+cc11);
			  Paragraph p11 = new Paragraph(cc12);
			 document.add(p11);
	         
	         // Closing writes out the file; an exception thrown earlier skips this, so the file
	         // may be left incomplete.
	         document.close();
	         Log.d("Suceess", "Sucess");
	         return true;
	 } catch (IOException e) {
	    e.printStackTrace();
	 } catch (DocumentException e) {
	    e.printStackTrace();
	 }
		return false;
	}

	/**
	 * Returns the text of every page joined with no separator, or null if opening or parsing
	 * throws IOException. Page numbers start at 1, which is why the loop runs from 1 up to the
	 * page count.
	 */
	public String read(String fname)
	{
		String response = null;
		try 
		{
			StringBuffer output = new StringBuffer();
		    String fpath = "/sdcard/"+ fname +".pdf";
		    PdfReader reader = new PdfReader(new FileInputStream(fpath));
		    PdfReaderContentParser parser = new PdfReaderContentParser(reader);
		    TextExtractionStrategy strategy;
		    StringWriter strW = new StringWriter();
		    for (int i = 1; i <= reader.getNumberOfPages(); i++)
		    {
		        strategy = parser.processContent(i, new SimpleTextExtractionStrategy());
		        strW.write(strategy.getResultantText());
	        }
		    response = strW.toString();
	    } catch (IOException e) {
	        e.printStackTrace();
	   }
		return response;
	}
	 
	 /**
	  * Adds price times quantity for each cart item. If mCartList is null, or an item fails part
	  * way, the exception is caught and the sum gathered so far is returned, which is 0.0 when
	  * nothing was added.
	  */
	 public  double updateMyCartTotal()
		{
		 double subTotalPrice = 0.0, 
				 orgPrice,
				 productPrice;

			try
			{
				for(int i = 0; i < mCartList.size(); ++i)
				{
				   orgPrice = mCartList.get(i).getPrice();   
					productPrice = orgPrice * mCartList.get(i).getQty();
					 subTotalPrice += productPrice;
				}
				Log.e("Update Cart", String.valueOf(subTotalPrice));
			}
			catch(Exception e)
			{
				Log.d("total error", "");
			}
			return subTotalPrice;
	 }
}
