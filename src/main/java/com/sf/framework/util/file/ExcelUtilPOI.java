/*
 * Writes rows of cell values to a new .xls file, with one extra column per row that collects that
 * row's error messages.
 */
package com.sf.framework.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Excel导出工具类(POI)
 */
public class ExcelUtilPOI {

    /**
     * 导出错误数据到Excel(.xls):每行写出各列的值,行末追加一列,列出该行各单元格的错误信息
     * 
     * @param file
     *            目标文件
     * @param rows
     *            每个元素为一行,[列][0]为单元格的值,[列][1]为该单元格的错误信息(没有错误时为null)
     * @throws IOException
     *            写文件失败
     */
    public static void exportErrorToExcelByList(File file, List<String[][]> rows) throws IOException {
        // The file is created or overwritten. There is no header row, so rows[0] lands in sheet
        // row 0.
        try (HSSFWorkbook workbook = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet sheet = workbook.createSheet();
            for (int r = 0; r < rows.size(); r++) {
                String[][] cells = rows.get(r);
                Row row = sheet.createRow(r);
                StringBuilder errors = new StringBuilder();
                for (int c = 0; c < cells.length; c++) {
                    row.createCell(c).setCellValue(cells[c][0]);
                    if (cells[c][1] != null) {
                        // Example: errors null, "bad" and "empty" in three cells give the values
                        // in columns 0 to 2 and "bad; empty" in column 3. A row with no errors
                        // gets an empty last cell.
                        errors.append(errors.length() == 0 ? "" : "; ").append(cells[c][1]);
                    }
                }
                row.createCell(cells.length).setCellValue(errors.toString());
            }
            workbook.write(out);
        }
    }
}
