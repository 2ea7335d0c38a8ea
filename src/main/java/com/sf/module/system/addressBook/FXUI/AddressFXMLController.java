/*
 * Shared base for the address-book screens: it deletes checked table rows in one batch request and
 * exports the table to an .xls file. Deletion goes from getSelectInfos through validateDelete and
 * a confirm dialog to doDelete. doDelete runs a background Task that converts the rows to
 * AddressInfo, sends them as JSON, and on success removes them from the table and calls the
 * subclass's updateFilteredData. Export goes from a file chooser through the extension check and
 * the lock probe to a plain thread that writes the columns named by getExportColumnNameByTable and
 * reports back through Platform.runLater. updateOrAdd holds the edit mode that isUpdate reads.
 */
package com.sf.module.system.addressBook.FXUI;

import com.sf.common.domain.AddressInfoFx;
import com.sf.common.domain.ComboBoxItem;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.uishell.fx.controller.FXClientSubUIController;
import com.sf.framework.util.file.ExcelUtil;
import com.sf.framework.util.lang.BeanUtil;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.resource.GsonUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;
import com.sf.framework.util.ui.combobox.ClientComboBox;
import com.sf.integration.clientrpc.domain.AddressInfo;
import com.sf.integration.clientrpc.exception.ClientMessageException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.stage.FileChooser;

/**
 * 寄件人联系人公共实现类
 */
public abstract class AddressFXMLController extends FXClientSubUIController {

    /**
     * Edit mode of the screen, compared against UPDATE by isUpdate; it starts in add mode.
     */
    protected String updateOrAdd = "add";

    protected final String UPDATE = "update";

    protected final String ADD = "add";

    protected static final String EXPORT_FILE_NAME = "contacts.xls";

    protected static final String EXPORT_HEAD_COMPANY = "公司";
    
    protected static final String EXPORT_HEAD_CONTACT = "联系人";
    
    protected static final String EXPORT_HEAD_PHONE = "联系电话";
    
    protected static final String EXPORT_HEAD_FULLADDRESS = "地址";
    
    protected static final String EXPORT_HEAD_MOBILE = "手机号码";
    
    protected static final String EXPORT_FILE_SUFFIX = "xls";

    public abstract void resetFilter();

    public abstract void updateFilteredData();

    protected boolean isUpdate() {
        return updateOrAdd.equals(UPDATE);
    }

    /**
     * comboBox中是否已有海外用户保存时加入的空白项
     */
    protected boolean hasBlankItem(ClientComboBox<ComboBoxItem> comboBox) {
        // Only an item whose value is exactly "" counts; a null value does not match, because
        // "".equals(null) is false.
        return comboBox.getItems().stream().anyMatch(t -> "".equals(t.getItemValue()));
    }

    /**
     * 删除寄件人联系人列表数据
     */
    protected void toDelete(AddressFXMLController ctrl, ObservableList<AddressInfoFx> tableItems) {
        // Rows are picked by their own isSelect flag, not by the table's selection model.
        List<AddressInfoFx> addressSelList = getSelectInfos(tableItems);
        try {
            validateDelete(ctrl, addressSelList);
            // 删除确认框
            boolean confirmType = FXUtil.showConfirm4Delete();
            if (confirmType) {
                doDelete(ctrl, tableItems, addressSelList);
            }
        } catch (ClientMessageException e) {
            FXUtil.showError(SystemToolkit.getPluginMessage(e.getCode()));
        } catch (Exception e) {
            FXUtil.showError(SystemToolkit.getPluginMessage("B0045"));
        }
    }

    /**
     * 校验
     */
    private void validateDelete(AddressFXMLController ctrl, List<AddressInfoFx> addressSelList) throws ClientMessageException {
        // An empty selection stops here, before the confirm dialog appears.
        if (addressSelList.isEmpty()) {
            throw new ClientMessageException("A0329");
        }
        // Only the ShipperFXMLController subclass forbids deleting default entries, and one
        // default row among the selection rejects the whole batch.
        if (ctrl instanceof ShipperFXMLController) {
            for (AddressInfoFx addressFx : addressSelList) {
                if (addressFx.getIsDefault()) {
                    throw new ClientMessageException("B0001");
                }
            }
        }
    }

    private List<AddressInfo> getDeleteInfo(List<AddressInfoFx> addressSelList) {
        List<AddressInfo> addressList = new ArrayList<AddressInfo>();
        for (AddressInfoFx addressFx : addressSelList) {
            // One converted copy per selected row, in the same order as the selection.
            addressList.add(fxToInfo(addressFx));
        }
        return addressList;
    }

    /**
     * 发送请求
     */
    private void doDelete(AddressFXMLController ctrl, ObservableList<AddressInfoFx> tableItems, List<AddressInfoFx> addressSelList) {

        // Task runs call on the new thread, while succeeded and failed run on the JavaFX
        // application thread, so the table and dialogs are touched there.
        Task<Object> task = new Task<Object>() {

            @Override
            protected void succeeded() {
                hideProgress();
                FXUtil.showAlert4Success();
                // Rows leave the table only after the server call returned without an exception.
                tableItems.removeAll(addressSelList);
                ctrl.updateFilteredData();
            }

            @Override
            protected void failed() {
                hideProgress();
                FXUtil.showError(SystemToolkit.getPluginMessage("B0045"));
            }

            @Override
            protected Object call() throws Exception {
                showProgress();
                String sendData = GsonUtil.getInstance().toJson(getDeleteInfo(addressSelList));
                try {
                    ClientTransport.sendData("/loginmgmt/deleteBatchAddress", sendData);
                    return null;
                } catch (Exception e) {
                    logger.error("AddressFXMLController doDelete exception :" + e);
                    // Rethrowing moves the Task into its failed state, which hides the progress
                    // and shows B0045.
                    throw new Exception(e);
                }
            }
        };
        new Thread(task).start();
    }

    private AddressInfo fxToInfo(AddressInfoFx addressFx) {
        AddressInfo info = new AddressInfo();
        // copyProperties fills and returns the target, which the cast turns back into AddressInfo.
        return (AddressInfo) BeanUtil.copyProperties(addressFx, info);
    }

    /**
     * 直接获取选中信息
     */
    public List<AddressInfoFx> getSelectInfos(ObservableList<AddressInfoFx> tableItems) {
        List<AddressInfoFx> addressSelList = new ArrayList<AddressInfoFx>();
        // The filter keeps table order, so the batch is sent in display order.
        tableItems.stream().filter(t -> t.getIsSelect()).forEach(t -> addressSelList.add(t));
        return addressSelList;
    }

    /**
     * 导出EXCEL表格
     */
    protected void export(ObservableList<AddressInfoFx> tableItems, Boolean isConsigne) {
        FileChooser fileChooser = new FileChooser();
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("Excel files (*.xls)", "*.xls");
        fileChooser.getExtensionFilters().add(extFilter);
        fileChooser.setInitialFileName(EXPORT_FILE_NAME);
        // A null result means the dialog was cancelled, and nothing is written.
        final File saveFile = fileChooser.showSaveDialog(FXClientFrame.getInstance());
        if (null == saveFile) {
            return;
        }
        // Both checks run on the FX thread before the worker starts, so their alerts show right
        // away and no progress is displayed for a rejected file.
        if(!verifyFileName(saveFile)){
        	FXUtil.showAlert(SystemToolkit.getPluginMessage("B0025"));
        	return;
        }
        if (!fileIsWritable(saveFile)) {
			FXUtil.showAlert(SystemToolkit.getPluginMessage("B0024"));
			return;
		}
        new Thread() {
            @Override
            public void run() {
                showProgress();
                // The worker reads a snapshot copy, so the rows it exports are fixed when it
                // starts.
                List<AddressInfoFx> addressFxList = new ArrayList<AddressInfoFx>(tableItems);
                Map<String, String> fields = getExportColumnNameByTable(isConsigne);
                try {
                    // FileOutputStream replaces the contents of an existing file.
                    ExcelUtil.exportExcel(fields, addressFxList, new FileOutputStream(saveFile));
                    // This runs on a plain thread, so the progress and the alert are handed back
                    // to the FX thread.
                    Platform.runLater(() -> {
                        hideProgress();
                        FXUtil.showAlert(SystemToolkit.getPluginMessage("B0010"));
                    });
                } catch (Exception e) {
                    logger.error("AddressFXMLController export exception :" + e);
                    Platform.runLater(() -> {
                        hideProgress();
                        FXUtil.showAlert(SystemToolkit.getPluginMessage("B0026"));
                    });
                }
            }
        }.start();
    }

    /**
     * 校验导出的文件名
     */
    private boolean verifyFileName(File saveFile) {
		// Only the text after the last dot is checked, without regard to case. For example,
		// "contacts.XLS" passes, "data.csv" fails, and a name without a dot passes. For "name.",
		// split drops the trailing empty part and leaves ["name"], so it fails.
		String fileName = saveFile.getName();
		if(fileName.contains(".")){
			String[] fileStr = fileName.split("\\.");
			if(CommonUtil.isNotEmpty(fileStr[fileStr.length - 1])){
				return fileStr[fileStr.length - 1].equalsIgnoreCase(EXPORT_FILE_SUFFIX);
			}
		}
		return true;
	}

	private Map<String, String> getExportColumnNameByTable(Boolean isConsigne) {
        // LinkedHashMap keeps insertion order, which sets the column order. Each key is a column
        // header, and each value is the property that ExcelUtil reads from AddressInfoFx.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        // 表头 -> 字段名
        fields.put(EXPORT_HEAD_COMPANY, "company");
        fields.put(EXPORT_HEAD_CONTACT, "pecitientName");
        fields.put(EXPORT_HEAD_PHONE, "phone");
        fields.put(EXPORT_HEAD_FULLADDRESS, "fullAddress");
        // The mobile column is added only when the flag is true, giving five columns instead of
        // four.
        if (isConsigne) {
            fields.put(EXPORT_HEAD_MOBILE, "mobile");
        }
        return fields;
    }
    
    /**
     * 判断文件是否可写（未被打开占用）
     */
    private Boolean fileIsWritable(File file) {
		FileOutputStream fos = null;
		FileChannel fc = null;
		FileLock lock = null;
		try {
			// Opening the stream creates the file if it is absent and empties an existing one
			// before the export writes to it.
			fos = new FileOutputStream(file);
			fc = fos.getChannel();
			// tryLock returns null when another program holds an overlapping lock. It throws
			// OverlappingFileLockException when this JVM already holds one.
			lock = fc.tryLock();
			if (lock == null) {
				return false;
			}
			return true;
		} catch (FileNotFoundException e) {
			logger.error(e.getMessage());
			return false;
		} catch (IOException e) {
			logger.error(e.getMessage());
			return false;
		} catch (OverlappingFileLockException e) {
			// After the random wait of up to 10 seconds, control falls through to the final return
			// true.
			logger.error(e);
			// 锁被本进程占用时等待一段随机时间
			try {
				Thread.sleep(new Random().nextInt(10000));
			} catch (InterruptedException e1) {
				logger.error(e1.getMessage());
				return false;
			}
		} finally {
			// Lock, channel and stream are released in reverse order, so the export thread can
			// open its own stream on the file.
			try {
				if (lock != null)
					lock.close();
				if (fc != null)
					fc.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
		}
		return true;
	}

}
