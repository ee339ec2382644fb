/*
 * Writes a list of WinEvent records into a per-day .xlsx workbook in the working directory,
 * appending them below the rows already on its "job" sheet. When the file does not exist yet it is
 * created empty, and the empty-file exception from POI is used as the signal to start a fresh
 * workbook and write a header row. The existing workbook is fully loaded into memory before the
 * same path is reopened for truncating output and rewritten in one piece.
 */
package com.quanetia.tool.el;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.poi.EmptyFileException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class POIExcelCreHigh {

	/**
	 * One formatter shared by every call; the day it yields picks which workbook file is read and
	 * rewritten.
	 */
	static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Reassigned on every call and left holding the last workbook built.
	 */
	public static XSSFWorkbook wb; // high version
	
	public static void makeExcel(List<WinEvent> list) {
		System.out.println("生成excle:start");
		String generatedTime = dayFormat.format(new Date());
		// The name carries only the current day, so every call on the same day appends to the same
		// workbook.
		String filepath = System.getProperty("user.dir") + "/BioPlatform-Event-Log-" + generatedTime + ".xlsx";
		File file = new File(filepath);
		// Only a file created by this call gets a header row; an existing file is never given one,
		// even if it lacks it.
		boolean isHeader = false;
		if (!file.exists()) {
			try {
				isHeader = true;
				file.createNewFile();
			} catch (IOException e) {
			  e.printStackTrace();
			}
		}

		XSSFSheet sheet = null;
		InputStream input = null;
		FileOutputStream output = null;
		try {			
			wb = new XSSFWorkbook();	
			try {
				input = new FileInputStream(file);
				wb = (XSSFWorkbook) WorkbookFactory.create(input);
			} catch (EmptyFileException e) {
				wb = new XSSFWorkbook();
			}
			
			if (wb != null) {
				sheet = wb.getSheet("job");
				if (sheet == null) {
					sheet = wb.createSheet("job");
				}
				// Opening with append false truncates the file, so this must stay after
				// WorkbookFactory.create has read it into memory.
				output = new FileOutputStream(filepath, false);
				
				Row row = null;
				Cell cell = null;
				if (isHeader) {
					row = sheet.createRow(0);
					String[] title = { "No.", "Event ID", "Event Type", "Event Time", "Event Category", "Event Source", "Event Description" };
					for (int i = 0; i < title.length; i++) {
						cell = row.createCell(i);
						cell.setCellValue(title[i]);
					}
				}

				// Data continues after the last used row: with a header only in row 0 this gives
				// 1, and with rows 0 to 5 already written it gives 6.
				int index = sheet.getLastRowNum() + 1;
				System.out.println("index>>>:" + index);

				if (list.size() > 0) {
					XSSFRow row1 = null;
					XSSFCell cell1 = null;
					XSSFCell cell2 = null;
					XSSFCell cell3 = null;
					XSSFCell cell4 = null;
					XSSFCell cell5 = null;
					XSSFCell cell6 = null;
					XSSFCell cell7 = null;

					for (int i = 0; i < list.size(); i++) {
						WinEvent event = list.get(i);
						// Event i of the list lands in row index + i, keeping the list's order in
						// the sheet.
						row1 = sheet.createRow(index + i);
						cell1 = row1.createCell(0);
						cell2 = row1.createCell(1);
						cell3 = row1.createCell(2);
						cell4 = row1.createCell(3);
						cell5 = row1.createCell(4);
						cell6 = row1.createCell(5);
						cell7 = row1.createCell(6);
						cell1.setCellValue(event.getNo());
						cell2.setCellValue(event.getEventId());
						cell3.setCellValue(event.getEventType());
						cell4.setCellValue(event.getEventTime());
						cell5.setCellValue(event.getEventCategory());
						cell6.setCellValue(event.getEventSource());
						cell7.setCellValue(event.getEventDescription());
					}
				} else {
					System.out.println("待处理数据为空");
				}
				// Sizing runs after all rows exist so widths fit the appended data too.
				sheet.autoSizeColumn(0);
				sheet.autoSizeColumn(1);
				sheet.autoSizeColumn(2);
				sheet.autoSizeColumn(3);
				sheet.autoSizeColumn(4);
				sheet.autoSizeColumn(5);
				sheet.autoSizeColumn(6);
				output.flush();
				wb.write(output);
			}
		} catch (Exception e) {
			// Errors are only printed, so the caller cannot tell whether the workbook was written.
			e.printStackTrace();
			System.out.println("makeExcle>获取exlce数据异常:" + e.toString());
		} finally {
			try {
				if (input != null) {					
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Printed even when an exception was swallowed above.
		System.out.println("生成excle: BioPlatform-Event-Log-" + generatedTime + ".xlsx");
	}
}
