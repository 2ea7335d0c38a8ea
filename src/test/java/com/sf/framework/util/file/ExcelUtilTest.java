package com.sf.framework.util.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Excel 读取规则：按标题取列、单元格按显示的文本读取、.xls 与 .xlsx */
public class ExcelUtilTest {

	@TempDir
	Path dir;

	/** 用 POI 写一个 Excel 文件（.xlsx 结尾时为 2007 格式），数字写为数值单元格，空数组为空行 */
	public static File xls(Path dir, String name, Object[]... rows) throws Exception {
		File f = dir.resolve(name).toFile();
		try (Workbook wb = name.endsWith("x") ? new XSSFWorkbook() : new HSSFWorkbook();
				OutputStream out = new FileOutputStream(f)) {
			wb.createSheet();
			for (int r = 0; r < rows.length; r++) {
				Row row = wb.getSheetAt(0).createRow(r);
				for (int c = 0; c < rows[r].length; c++) {
					if (rows[r][c] instanceof Number) {
						row.createCell(c).setCellValue(((Number) rows[r][c]).doubleValue());
					} else {
						row.createCell(c).setCellValue((String) rows[r][c]);
					}
				}
			}
			wb.write(out);
		}
		return f;
	}

	@Test
	void cellsAreReadAsTextInTheOrderOfTheTitles() throws Exception {
		for (String name : new String[] { "a.xls", "a.xlsx" }) {
			// 列顺序与标题不同，多一列，少一列（手机号码），标题带空格，中间一行为空
			File f = xls(dir, name, new Object[] { "地址", " 公司 ", "备注", "联系电话" },
					new Object[] { "上海市青浦区1号", "甲", "x", 13800138000L }, new Object[] {},
					new Object[] { "", "乙", "", 12.5 });
			List<Object[]> rows = ExcelUtil.importExcelByTitles2003_2007(f, new String[] { "公司", "联系电话", "地址", "手机号码" });
			assertEquals(2, rows.size(), name);
			// 电话号码不带".0"也不是科学计数法
			assertArrayEquals(new Object[] { "甲", "13800138000", "上海市青浦区1号", null }, rows.get(0), name);
			assertArrayEquals(new Object[] { "乙", "12.5", "", null }, rows.get(1), name);
			assertEquals(List.of("地址", "公司", "备注", "联系电话"), ExcelUtil.readTileList2003_2007(0, f));
		}
	}
}
