/*
 * Reads .xls and .xlsx files read-only through POI's WorkbookFactory and writes .xls files. All
 * cell text goes through getCellText, which shows numbers as formatted in the cell, prints
 * general-format numbers as plain digits and evaluates formulas. Titles and data are therefore
 * compared and returned as displayed, trimmed strings.
 */
package com.sf.framework.util.file;

import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Excel工具类:读取2003(.xls)和2007(.xlsx)文件,导出2003(.xls)文件
 */
public class ExcelUtil {

    private static final Logger logger = LoggerFactory.getLogger(ExcelUtil.class);

    /**
     * 读取指定sheet的标题行(第一行)
     * 
     * @param sheetIndex
     *            sheet序号,从0开始
     * @param file
     *            Excel文件
     * @return 标题列表(去掉首尾空格),读取失败时返回空列表
     */
    public static List<Object> readTileList2003_2007(int sheetIndex, File file) {
        List<Object> titles = new ArrayList<Object>();
        // Opened with no password and read-only. Any failure, such as a bad sheetIndex, is logged,
        // and the titles read so far are returned.
        try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            Row row = workbook.getSheetAt(sheetIndex).getRow(0);
            if (row != null) {
                // getLastCellNum is one past the last cell index, and a missing cell in the middle
                // contributes an empty string.
                for (int i = 0; i < row.getLastCellNum(); i++) {
                    titles.add(getCellText(row.getCell(i), evaluator));
                }
            }
        } catch (Exception e) {
            logger.error(e, "读取Excel标题行失败:" + file);
        }
        return titles;
    }

    /**
     * 按标题读取第一个sheet的数据行,每个非空行返回一个与titles等长的数组
     * 
     * @param file
     *            Excel文件(.xls或.xlsx)
     * @param titles
     *            标题,数组中每个位置取标题相同的那一列的值,文件中没有该列时为null
     * @return 数据行
     */
    public static List<Object[]> importExcelByTitles2003_2007(File file, String[] titles) throws IOException {
        List<Object[]> rows = new ArrayList<Object[]>();
        try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            Sheet sheet = workbook.getSheetAt(0);
            Row titleRow = sheet.getRow(0);
            if (titleRow == null) {
                return rows;
            }
            // 每个标题对应的列号,-1表示文件中没有该列
            int[] columns = new int[titles.length];
            // Titles map to columns by exact text after trimming. For a duplicated header the
            // first matching column wins, and a null title stays at -1. Example: titles [Name,
            // Phone] over headers Phone, Name give columns [1, 0].
            for (int i = 0; i < titles.length; i++) {
                columns[i] = -1;
                for (int j = 0; j < titleRow.getLastCellNum(); j++) {
                    if (titles[i] != null && titles[i].equals(getCellText(titleRow.getCell(j), evaluator))) {
                        columns[i] = j;
                        break;
                    }
                }
            }
            // getLastRowNum is a 0-based index, hence the <=; row 0 holds the headers.
            for (int r = 1; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                if (row == null) {
                    continue;
                }
                Object[] values = new Object[titles.length];
                boolean empty = true;
                for (int i = 0; i < titles.length; i++) {
                    if (columns[i] >= 0) {
                        String text = getCellText(row.getCell(columns[i]), evaluator);
                        values[i] = text;
                        // A row is kept if any matched column has text. When no title matched at
                        // all, every row counts as empty and the result is empty.
                        empty = empty && text.isEmpty();
                    }
                }
                if (!empty) {
                    rows.add(values);
                }
            }
        }
        return rows;
    }

    /**
     * 导出数据到Excel(.xls),导出后关闭输出流
     * 
     * @param headerToProperty
     *            表头 -> 属性名(按顺序)
     * @param rows
     *            数据对象,属性值通过getter读取
     * @param out
     *            输出流
     */
    public static void exportExcel(Map<String, String> headerToProperty, List<?> rows, OutputStream out) throws Exception {
        try (OutputStream os = out; HSSFWorkbook workbook = new HSSFWorkbook()) {
            Sheet sheet = workbook.createSheet();
            Row header = sheet.createRow(0);
            int c = 0;
            // Headers and cells follow the map's iteration order, so a LinkedHashMap keeps the
            // given column order.
            for (String title : headerToProperty.keySet()) {
                header.createCell(c++).setCellValue(title);
            }
            for (int r = 0; r < rows.size(); r++) {
                Object bean = rows.get(r);
                Row row = sheet.createRow(r + 1);
                c = 0;
                for (String property : headerToProperty.values()) {
                    // The property name gives getName; a missing getter throws
                    // NoSuchMethodException out of this method.
                    String getter = "get" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
                    Object value = bean.getClass().getMethod(getter).invoke(bean);
                    // Every value is written as its toString text, and null as an empty cell.
                    row.createCell(c++).setCellValue(value == null ? "" : value.toString());
                }
            }
            workbook.write(os);
        }
    }

    /**
     * 单元格显示的文本,去掉首尾空格:数字按单元格格式显示,常规格式的数字不带".0"也不用科学计数法(电话号码);公式取计算结果
     */
    private static String getCellText(Cell cell, FormulaEvaluator evaluator) {
        DataFormatter formatter = new DataFormatter();
        // Allows up to ten decimals with no grouping, so 12345678901 shows as 12345678901 rather
        // than 1.23E+10, and 12.50 shows as 12.5. Locale.ROOT keeps the dot as the decimal
        // separator.
        formatter.addFormat("General", new DecimalFormat("0.##########", DecimalFormatSymbols.getInstance(Locale.ROOT)));
        return formatter.formatCellValue(cell, evaluator).trim();
    }
}
