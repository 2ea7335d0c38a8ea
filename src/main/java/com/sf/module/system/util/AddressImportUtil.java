/*
 * Imports address-book entries from a user-chosen Excel file and serves the address template
 * download. importAddressExcel picks the file, checks its title row and reads the rows in one
 * sub-UI task. On success, exportErrorAddressExcel starts a second task that runs importAddress:
 * switchToAddress turns each row into an AddressInfo or an error row, and the valid entries are
 * sent to the server in chunks. The resulting map, with saved entries under KEY_DATA and rejected
 * rows under KEY_ERROR, decides the summary message and whether exportErrInfo can save the
 * rejected rows. The two reload methods refresh the cached shipper or consignee lists from the
 * server.
 */
package com.sf.module.system.util;

import com.sf.common.biz.AreaMgrBiz;
import com.sf.common.domain.AddressInfoFx;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.uishell.fx.FXClientSubUI;
import com.sf.framework.uishell.fx.controller.FXClientSubUIController;
import com.sf.framework.uishell.fx.controller.callback.FXSubUITaskCallback;
import com.sf.framework.uishell.fx.extend.StageCallback;
import com.sf.framework.util.file.ExcelUtil;
import com.sf.framework.util.file.ExcelUtilPOI;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.resource.ResourceUtil;
import com.sf.framework.util.system.SystemLanguageUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.system.UserUtil;
import com.sf.framework.util.system.ValidateUtil;
import com.sf.framework.util.ui.FXUtil;
import com.sf.framework.util.ui.other.FileDownloadDialog;
import com.sf.framework.validattion.domain.ValidateResult;
import com.sf.integration.clientrpc.domain.AddressInfo;
import com.sf.integration.clientrpc.domain.Common.CommonRespInfo;
import com.sf.module.system.addressBook.FXUI.ShipperFXMLController;
import com.sf.module.system.addressBook.IAddressController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import net.yeah.zhouyou.mickey.address.v2.Address;
import net.yeah.zhouyou.mickey.address.v2.AddressScanner;

import org.apache.commons.io.FileUtils;
import org.controlsfx.control.action.AbstractAction;
import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;

public class AddressImportUtil
{
  
    /**
     * Returns a fresh instance on every call, so each read of a label field repeats the plugin
     * message lookups; getTitles alone builds five instances.
     */
    public static AddressImportUtil getInstance()
    {
        return new AddressImportUtil();
    }

    /**
     * Column titles of the import sheet, read from the framework plugin's messages when an
     * instance is built; the sheet's header row must contain these same texts for fileTitleValid
     * to accept it.
     */
    public String ADDRESS_ADDRESS = SystemToolkit.getPluginJarMessage("framework", "key.address");

    public String ADDRESS_PHONE = SystemToolkit.getPluginJarMessage("framework", "A0075");

    public String ADDRESS_PECITIENT = SystemToolkit.getPluginJarMessage("framework", "A0074");

    public String ADDRESS_COMPANY = SystemToolkit.getPluginJarMessage("framework", "F0001");

    public String ADDRESS_MOBILE = SystemToolkit.getPluginJarMessage("framework", "A0076");

    /**
     * The order company, recipient, phone, address, mobile matches indices 0 to 4, which
     * switchToAddress reads from each row and validateBase uses as error slots.
     */
    public static String[] getTitles()
    {
        return new String[] { getInstance().ADDRESS_COMPANY, getInstance().ADDRESS_PECITIENT, getInstance().ADDRESS_PHONE,
                getInstance().ADDRESS_ADDRESS, getInstance().ADDRESS_MOBILE };
    }

    public static final String ADDRESS_STATIC = "";

    private static final Logger logger = LoggerFactory.getLogger(AddressImportUtil.class);

    /**
     * 地址Map的Key
     */
    private static final String KEY_ERROR = "error";

    /**
     * Under KEY_DATA the map first holds the parsed AddressInfo list and, after importAddress, the
     * list the server reports as saved; under KEY_ERROR it holds one String[][] per rejected row.
     */
    private static final String KEY_DATA = "data";

    /**
     * 下载模板
     * 
     * @param childInWindow
     */
    public static void downloadTemplate(Node childInWindow)
    {
        // A non-empty result means the server download could not be set up, so the bundled
        // template is offered instead; a null result also takes this path, because only "" counts
        // as success.
        String error = downExcelModel("order.addressTemplate.url");
        if (!"".equals(error))
        {
            String excelPath = SystemContent.getExcelPath();
            // Picks the Chinese or the foreign template from the local Excel directory, based on
            // the UI language.
            File f = new File(excelPath + (SystemLanguageUtil.isChinese() ? "/AddressTemplate.xls" : "/AddressTemplate_foreign.xls"));
            downExcelModel(f, childInWindow);
        }
    }

    private static String downExcelModel(String fileURL)
    {
        final FileDownloadDialog fileDownloadDialog = new FileDownloadDialog();
        final String custCode = UserContent.getInstance().getUser().getCustCode();

        // The customer code is appended directly to the configured URL with no separator, so the
        // configured value must already end where the code belongs.
        String excelUrl = SystemToolkit.getConfigURL(fileURL, null) + custCode;

        String error = fileDownloadDialog.setURLConnection(excelUrl);
        // The save window opens only when the connection reports no error; its beforeHide hook
        // calls the dialog's whenClosed as the window is hidden.
        if ("".equals(error))
        {

            FXUtil.showWindow(ResourceUtil.getMessage("download.saving.title"), fileDownloadDialog, false, new StageCallback()
            {
                public void shown(Stage stage)
                {
                }

                public void beforeHide(Stage window)
                {
                    fileDownloadDialog.whenClosed();
                }
            });
        }
        return error;
    }

    /**
     * 本地下载操作
     * 
     * @param file
     * @param childInWindow
     */
    private static void downExcelModel(File file, Node childInWindow)
    {
        // If the local template is missing, the fallback ends without any message to the user.
        if (!file.exists())
            return;

        FileChooser fileChooser = new FileChooser();
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("Excel files (*.xls)", "*.xls");
        fileChooser.setInitialFileName(file.getName());
        fileChooser.getExtensionFilters().add(extFilter);

        File saveFile = fileChooser.showSaveDialog(childInWindow.getScene().getWindow());

        if (saveFile == null)
            return;

        try
        {
            // Copies the bundled template to the chosen path; on IOException the error is logged
            // and the generic failure dialog opens over the same window.
            FileUtils.copyFile(file, saveFile);
            FXUtil.showAlert(SystemToolkit.getPluginMessage("B0007"));
        }
        catch (IOException ex)
        {
            logger.error(ex);
            FXUtil.showError4Failed(childInWindow.getScene().getWindow());
        }
    }

    /**
     * 导出错误数据到Excel
     * 
     * @param addressController
     * @param importFromExcel
     */
    private static void exportErrorAddressExcel(IAddressController addressController, List<Object[]> importFromExcel)
    {
        // The controller must also be an FXClientSubUIController, because the task runs through
        // it; any other IAddressController fails here with ClassCastException.
        FXClientSubUIController ui = (FXClientSubUIController) addressController;
        FXSubUITaskCallback<Map<String, Object>> callback = new FXSubUITaskCallback<Map<String, Object>>()
        {

            @Override
            protected void whenFailed(FXClientSubUI fxClientSubUI, Throwable throwable)
            {
                logger.error(throwable);
            }

            @Override
            protected void whenSuccessed(FXClientSubUI fxClientSubUI, Map<String, Object> dataMap)
            {
                final ArrayList<String[][]> errorAddressInfos = (ArrayList<String[][]>) dataMap.get(KEY_ERROR);
                ArrayList<AddressInfo> savedAddressInfos = (ArrayList<AddressInfo>) dataMap.get(KEY_DATA);
                // There are three outcomes. If some entries were saved and none rejected, B0019
                // shows the saved count. If any rows were rejected, B0020 shows both counts, for
                // example 47 saved and 3 rejected, and offers to export the rejected rows. If
                // nothing was saved or rejected, B0012 is shown.
                if (!savedAddressInfos.isEmpty() && errorAddressInfos.isEmpty())
                {
                    FXUtil.showAlert(FXUtil.getWindow(addressController.getTable()), SystemToolkit.getPluginMessage("B0019", savedAddressInfos.size()));
                }
                else if (!errorAddressInfos.isEmpty())
                {
                    final String msg = SystemToolkit.getPluginMessage("B0020", savedAddressInfos.size(), errorAddressInfos.size());
                    // The confirm dialog is queued on the JavaFX application thread;
                    // errorAddressInfos is final so the export action can use it.
                    Platform.runLater(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            // The first button saves the rejected rows through exportErrInfo
                            // before closing the dialog; the second button only closes it.
                            FXUtil.showConfirmFull(msg, addressController.getTable(), new Action[] { new AbstractAction(SystemToolkit.getPluginMessage("B0008"))
                            {
                                public void execute(ActionEvent actionEvent)
                                {
                                    exportErrInfo(errorAddressInfos, addressController);
                                    Dialog dlg = (Dialog) actionEvent.getSource();
                                    dlg.hide();
                                }
                            }, new AbstractAction(SystemToolkit.getPluginJarMessage("framework", "A0133"))
                            {
                                public void execute(ActionEvent actionEvent)
                                {
                                    Dialog dlg = (Dialog) actionEvent.getSource();
                                    dlg.hide();
                                }
                            } });
                        }
                    });
                }
                else if (savedAddressInfos.isEmpty() && errorAddressInfos.isEmpty())
                {
                    FXUtil.showAlert(FXUtil.getWindow(addressController.getTable()), SystemToolkit.getPluginMessage("B0012"));
                }
            }

            @Override
            public Map<String, Object> call(FXClientSubUI subUI) throws Exception
            {
                return AddressImportUtil.importAddress(importFromExcel, addressController);
            }
        };
        // The upload task is started from a runLater callback, so runTask itself is invoked on the
        // JavaFX application thread.
        Platform.runLater(() -> ui.runTask(callback));
    }

    /**
     * Entry point of the import. Nothing is sent to the server until the file passes the title
     * check and at least one row has been read.
     */
    public static void importAddressExcel(IAddressController addressController)
    {

        FileChooser fileChooser = buildOpenChooser();

        File file = fileChooser.showOpenDialog(addressController.getTable().getScene().getWindow());

        // A null file means the user cancelled the dialog.
        if (file == null || !file.exists())
        {
            return;
        }

        // The title row must contain the company, recipient, phone and address labels; mobile is
        // not required here. A failed check stops the import with B0013.
        if (!fileTitleValid(file))
        {
            FXUtil.showAlert(FXUtil.getWindow(addressController.getTable()), SystemToolkit.getPluginMessage("B0013"));
            return;
        }

        FXClientSubUIController ui = (FXClientSubUIController) addressController;
        FXSubUITaskCallback<List<Object[]>> callback = new FXSubUITaskCallback<List<Object[]>>()
        {

            @Override
            protected void whenFailed(FXClientSubUI fxClientSubUI, Throwable throwable)
            {
                FXUtil.showAlert(FXUtil.getWindow(addressController.getTable()), SystemToolkit.getPluginMessage("B0014"));
            }

            @Override
            protected void whenSuccessed(FXClientSubUI fxClientSubUI, List<Object[]> importFromExcel)
            {
                // If the read returns null or no rows, B0009 is shown and no upload task starts.
                if (importFromExcel == null || importFromExcel.isEmpty())
                {
                    FXUtil.showAlert(FXUtil.getWindow(addressController.getTable()), SystemToolkit.getPluginMessage("B0009"));
                }
                else
                {
                    exportErrorAddressExcel(addressController, importFromExcel);
                }
            }

            @Override
            public List<Object[]> call(FXClientSubUI subUI) throws Exception
            {
                // Reads the rows by the labels from getTitles, so each Object[] is taken to be in
                // that column order.
                return ExcelUtil.importExcelByTitles2003_2007(file, getTitles());
            }
        };
        ui.runTask(callback);

    }

    private static boolean fileTitleValid(File file)
    {
        List<Object> keys = ExcelUtil.readTileList2003_2007(0, file);
        return keys.contains(getInstance().ADDRESS_COMPANY) && keys.contains(getInstance().ADDRESS_PECITIENT)
                && keys.contains(getInstance().ADDRESS_PHONE) && keys.contains(getInstance().ADDRESS_ADDRESS);

    }

    private static HashMap<String, Object> importAddress(List<Object[]> importFromExcel, IAddressController addressController)
    {
        // Shipper controllers give address type 1 and all others give 2; switchToAddress sets this
        // value on each entry and derives isShipper from it.
        long addressType = addressController instanceof ShipperFXMLController ? 1 : 2;
        HashMap<String, Object> dataMap = switchToAddress(importFromExcel, addressType);
        ArrayList<AddressInfo> addressInfos = (ArrayList<AddressInfo>) dataMap.get(KEY_DATA);

        ArrayList<AddressInfo> savedAddressInfos = new ArrayList<>();
        try
        {
            int batchSize = 100;
            // The valid entries are sent in chunks of 100 to /loginmgmt/addAddressList, one
            // request per chunk, in order.
            List<List<AddressInfo>> split = CommonUtil.split(addressInfos, batchSize);
            for (int i = 0; i < split.size(); i++)
            {
                Object sendData = ClientTransport.sendData("/loginmgmt/addAddressList", split.get(i));
                CommonRespInfo<ArrayList<AddressInfo>> commonRespInfo = (CommonRespInfo<ArrayList<AddressInfo>>) sendData;
                ArrayList<AddressInfo> batchSavedInfos = commonRespInfo.getResponseBody();
                // Each reply body is the list the server saved for that chunk. A null or empty
                // body adds nothing, so the saved count can be lower than the number of rows sent.
                if (CommonUtil.isNotEmpty(batchSavedInfos))
                {
                    savedAddressInfos.addAll(batchSavedInfos);
                }
            }
            // Replaces the parsed list with the server's list, so the summary counts what the
            // server saved rather than what was parsed.
            dataMap.put(KEY_DATA, savedAddressInfos);

            // The table reload is queued only after every chunk has succeeded; an exception skips
            // it.
            Platform.runLater(() ->
            {
                addressController.reloadData();
                addressController.updateFilteredData();
            });
        }
        catch (Exception e)
        {
            // A failing chunk ends the loop, so later chunks are never sent. Entries saved by
            // earlier chunks are still reported, and the rejected rows stay in the map.
            logger.error(e, "文件读取报错");
            // 只算服务端已保存的地址
            dataMap.put(KEY_DATA, savedAddressInfos);
        }
        return dataMap;
    }

    private static void exportErrInfo(ArrayList<String[][]> errorAddressInfos, IAddressController addressController)
    {
        // Reuses the open-file chooser only for its Excel filter; B0023 supplies the suggested
        // file name.
        FileChooser fileChooser = buildOpenChooser();

        fileChooser.setInitialFileName(SystemToolkit.getPluginMessage("B0023"));

        File saveFile = fileChooser.showSaveDialog(addressController.getTable().getScene().getWindow());
        if (saveFile == null)
        {
            return;
        }
        try
        {
            // Each String[][] holds one pair per cell: the original text at [0] and the error
            // message, or null, at [1].
            ExcelUtilPOI.exportErrorToExcelByList(saveFile, errorAddressInfos);

            FXUtil.showAlert(SystemToolkit.getPluginMessage("B0010"));
        }
        catch (IOException ex)
        {
            logger.error(ex);
            FXUtil.showAlert(SystemToolkit.getPluginMessage("B0026"));
        }
    }

    /**
     * Checks each row in stages: phone, address parse, duplicate check, then field validation. The
     * first stage that fails sets the row's messages and rejects it.
     */
    private static HashMap<String, Object> switchToAddress(List<Object[]> importFromExcel, long addressType)
    {

        ArrayList<AddressInfo> addressInfos = new ArrayList<AddressInfo>();
        ArrayList<String[][]> errorAddressInfos = new ArrayList<String[][]>();
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put(KEY_DATA, addressInfos);
        dataMap.put(KEY_ERROR, errorAddressInfos);
        // Null or empty input returns the map with both lists present and empty, so callers can
        // read both keys without null checks.
        if (importFromExcel == null || importFromExcel.size() == 0)
        {
            return dataMap;
        }
        boolean isShipper = addressType == 1;

        Long id = UserContent.getInstance().getUser().getId();
        for (int i = 0; i < importFromExcel.size(); i++)
        {
            boolean error = false;
            Object[] objects = importFromExcel.get(i);

            // A row that reaches entry building needs at least five cells, because cells 0 to 4
            // are read and validateBase writes error slots 0 to 4; a shorter row throws
            // ArrayIndexOutOfBoundsException and ends the task.
            final String[][] errors = new String[objects.length][2];
            for (int j = 0; j < objects.length; j++)
            {
                errors[j][0] = CommonUtil.toString(objects[j]);
            }

            final String phoneStr = CommonUtil.toString(objects[2]);
            AddressInfo addressInfo = null;
            // An empty phone passes this check. A non-empty phone that fails
            // AddressUtil.validatePhone rejects the row with B0027 on the phone cell, and no entry
            // is built.
            if (CommonUtil.isNotEmpty(phoneStr) && !AddressUtil.validatePhone(phoneStr))
            {
                error = true;
                errors[2][1] = SystemToolkit.getPluginMessage("B0027");
            }
            else
            {
                addressInfo = new AddressInfo();
                addressInfo.setUserId(id);
                addressInfo.setAddressType(addressType);
                addressInfo.setCompany(CommonUtil.toString(objects[0]));
                addressInfo.setPecitientName(CommonUtil.toString(objects[1]));
                addressInfo.setPhone(phoneStr);

                String addressText = CommonUtil.toString(objects[3]);
                addressInfo.setMobile(CommonUtil.toString(objects[4]));

                // For users who are not overseas, AddressScanner must resolve the address to a
                // city; otherwise cell 3 gets Adress0037 and the row is rejected.
                if (!UserContent.getInstance().isOverseaUser())
                {

                    Address address = AddressScanner.scan(addressText);

                    if (address != null && !CommonUtil.isEmpty(address.getCityAddress()))
                    {
                        addressInfo.setCountryName("中国大陆");
                        addressInfo.setCountryCode("CN");

                        String areaAddress = address.getAreaAddress();
                        String detailAddress = address.getDetailAddress();

                        if (CommonUtil.isNotEmpty(areaAddress))
                        {
                            // Keeps the area prefix exactly once. With area "Nanshan", detail
                            // "Nanshan Rd 1" is stored as is, while detail "Rd 1" becomes
                            // "NanshanRd 1", because no separator is added.
                            if (CommonUtil.isNotEmpty(detailAddress) && detailAddress.startsWith(areaAddress))
                            {
                                addressInfo.setAddress(detailAddress);
                            }
                            else
                            {
                                addressInfo.setAddress(areaAddress + detailAddress);
                            }

                        }
                        else
                        {
                            addressInfo.setAddress(detailAddress);
                        }
                        addressInfo.setCityName(address.getCityAddress());

                        // The city code is looked up from the scanned city name through
                        // AreaMgrBiz.
                        addressInfo.setCityCode(AreaMgrBiz.getCityCodeByCityName(address.getCityAddress()));
                        
                        addressInfo.setProvinceName(address.getProvinceAddress());
                    }
                    else
                    {
                        /* 地址格式不正确,解析不出来 */
                        errors[3][1] = GlobeResourceProvider.getMessage("Adress0037");
                        error = true;
                    }
                }
                else
                {
                    // for oversea user: country, city and province are left empty
                    addressInfo.setCountryName("");
                    addressInfo.setCountryCode("");
                    // Stores the address text exactly as typed, without parsing it.
                    addressInfo.setAddress(addressText);
                    addressInfo.setCityName("");
                    addressInfo.setCityCode("");
                    addressInfo.setProvinceName("");
                }

                // The duplicate check runs only when parsing succeeded, and its result is assigned
                // to error. Field validation therefore runs only on rows that are neither
                // malformed nor duplicates.
                if (!error && !(error = validateSameAddress(isShipper, errors, addressInfo, addressInfos)))
                {
                    error = validateBase(error, errors, addressInfo);
                }
            }
            // Only error-free rows become entries, so a rejected row is never uploaded.
            if (error)
            {
                errorAddressInfos.add(errors);
            }
            else if (addressInfo != null)
            {
                addressInfos.add(addressInfo);
            }
        }
        return dataMap;
    }

    /**
     * Runs every AddressValidate rule and maps each result's field name to its message. When one
     * field has several results, the last one wins, and cells with no result get null.
     */
    private static boolean validateBase(boolean error, final String[][] errors, AddressInfo addressInfo)
    {
        AddressValidate addressValidate = new AddressValidate(addressInfo);
        List<ValidateResult> resultList = ValidateUtil.validateAll(addressValidate);
        if (resultList != null && resultList.size() > 0)
        {
            error = true;
            Map<String, String> errorMap = new HashMap<>();
            for (ValidateResult result : resultList)
            {
                String msg = getMessage(result.getMsgKey(), result.getArgs());
                errorMap.put(result.getFildName(), msg);
            }

            errors[0][1] = errorMap.get("company");
            errors[1][1] = errorMap.get("pecitientName");
            errors[2][1] = errorMap.get("phone");
            errors[3][1] = errorMap.get("address");
            errors[4][1] = errorMap.get("mobile");

        }
        return error;
    }

    /**
     * A row counts as a duplicate if AddressUtil.isDuplicateAddress flags its AddressInfoFx copy
     * for this address type, or if isAddressExists finds it among entries already accepted from
     * this file. So of two identical rows, the first is kept and the second is rejected with
     * Adress0038 or Adress0039 on the company cell.
     */
    private static boolean validateSameAddress(boolean isShipper, final String[][] errors, AddressInfo addressInfo,
            List<AddressInfo> addressInfos)
    {
        boolean error = false;

        AddressInfoFx addressInfoFX = getAddressInfo(addressInfo);
        boolean addressExistsInApp = AddressUtil.isDuplicateAddress(addressInfoFX, isShipper);
        boolean addressExists = AddressUtil.isAddressExists(addressInfo, addressInfos);
        if (error = (addressExistsInApp || addressExists))
        {
            errors[0][1] = isShipper ? GlobeResourceProvider.getMessage("Adress0038") : GlobeResourceProvider.getMessage("Adress0039");
        }
        return error;
    }

    /**
     * 根据基地址信息构建saf地址对象
     * 
     * @param addressInfo
     *            基地址
     * @return saf地址
     */
    private static AddressInfoFx getAddressInfo(AddressInfo addressInfo)
    {
        AddressInfoFx addInfo = new AddressInfoFx();
        addInfo.setId(-1L);
        addInfo.setProvinceName(addressInfo.getProvinceName());
        addInfo.setCityCode(addressInfo.getCityCode());
        addInfo.setCityName(addressInfo.getCityName());
        addInfo.setAddress(addressInfo.getAddress());
        addInfo.setCompany(addressInfo.getCompany());
        addInfo.setPecitientName(addressInfo.getPecitientName());
        addInfo.setPhone(addressInfo.getPhone());
        addInfo.setMobile(addressInfo.getMobile());
        return addInfo;
    }

    /**
     * If the lookup throws, the message key itself is returned; arguments are passed only when
     * there is at least one.
     */
    private static String getMessage(String msgKey, String[] args)
    {
        String result = msgKey;
        try
        {
            if (args != null && args.length != 0)
            {
                result = GlobeResourceProvider.getMessage(msgKey, args);
            }
            else
            {
                result = GlobeResourceProvider.getMessage(msgKey);
            }
        }
        catch (Exception e)
        {
            logger.error(e, "getMessage exception");
        }
        return result;

    }

    private static FileChooser buildOpenChooser()
    {
        FileChooser fileChooser = new FileChooser();
        // The glob "*.xls*" accepts both .xls and .xlsx names.
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("Excel files (*.xls*.xlsx)", "*.xls*");
        fileChooser.getExtensionFilters().add(extFilter);
        return fileChooser;
    }

    /**
     * 重新加载user的收件人地址簿
     */
    public static void reloadConsignerAddress()
    {
        // Differs from reloadShipperAddress only in the second request parameter and in which
        // cached list is cleared before the reply is passed to UserUtil.reloadAddress.
        String[] userParams = new String[] { "1", "2" };
        try
        {
            Object responseObj = ClientTransport.sendData("/loginmgmt/getAddress", userParams);

            // A reply that is not a List leaves the cached list untouched, and an exception is
            // only logged.
            if (responseObj instanceof List)
            {
                @SuppressWarnings("unchecked")
                List<AddressInfo> address = (List<AddressInfo>) responseObj;
                UserContent.getInstance().getConsigneeAddress().clear();
                UserUtil.reloadAddress(address);

            }
        }
        catch (Exception e)
        {
            logger.error(e, "reloadConsignerAddress err");
        }
    }

    /**
     * 重新加载user的寄件人地址簿
     */
    public static void reloadShipperAddress()
    {
        String[] userParams = new String[] { "1", "1" };

        try
        {
            Object responseObj = ClientTransport.sendData("/loginmgmt/getAddress", userParams);
            if (responseObj instanceof List)
            {
                @SuppressWarnings("unchecked")
                List<AddressInfo> address = (List<AddressInfo>) responseObj;
                UserContent.getInstance().getShipperAddress().clear();
                UserUtil.reloadAddress(address);
            }
        }
        catch (Exception e)
        {
            logger.error(e, "reloadShipperAddress err");
        }
    }

}
