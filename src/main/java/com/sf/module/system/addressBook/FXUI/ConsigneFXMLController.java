/*
 * Manages the consignee address book screen. It fills the country, province and city combo boxes
 * from AreaMgrBiz district lookups, shows the user's consignee addresses from UserContent in a
 * filterable table, and sends new or edited entries to the server. initialize wires the combo
 * cascade, builds the columns and copies tableItems into filterItems, which is the list the table
 * actually shows; updateFilteredData rebuilds filterItems whenever the filter text changes or a
 * save finishes. Editing takes two steps: updateAction loads the checked row into the form, sets
 * updateOrAdd and, through onEdit, addressInfoEdit; saveOrUpdateAction then validates the form and
 * sends either an update or an add request. Oversea users get no country area, no export button
 * and fewer columns.
 */
package com.sf.module.system.addressBook.FXUI;

import com.sf.common.biz.AreaMgrBiz;
import com.sf.common.domain.AddressInfoFx;
import com.sf.common.domain.ComboBoxItem;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.util.lang.BeanUtil;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.resource.GsonUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;
import com.sf.framework.util.ui.combobox.ClientComboBox;
import com.sf.integration.clientrpc.domain.AddressInfo;
import com.sf.integration.clientrpc.domain.Common.CommonRespInfo;
import com.sf.module.system.addressBook.AddressBookFormFX;
import com.sf.module.system.addressBook.IAddressController;
import com.sf.module.system.util.AddressImportUtil;
import com.sf.module.system.util.AddressUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.stage.Window;

/**
 * Relies on the inherited updateOrAdd flag, isUpdate, getSelectInfos, toDelete and export; this
 * class switches the save button text between the add and update modes.
 */
public class ConsigneFXMLController extends AddressFXMLController implements IAddressController {

    @FXML
    private TextField companyTxt;
    @FXML
    private TextField phoneTxt;
    @FXML
    private TextField contactTxt;
    @FXML
    private TextField mobileTxt;
    @FXML
    private TextField addressTxt;
    @FXML
    private TextField filterTxt;
    @FXML
    private TableView<AddressInfoFx> table;

    @FXML
    private ClientComboBox<ComboBoxItem> countryCbx;
    @FXML
    private ClientComboBox<ComboBoxItem> provCbx;
    @FXML
    private ClientComboBox<ComboBoxItem> cityCbx;


    @FXML
    private Button saveBT, updateBT;

    /**
     * Full consignee list taken from UserContent.getConsigneeAddress(); filtering never changes
     * it, it is only the source that filterItems is rebuilt from.
     */
    private ObservableList<AddressInfoFx> tableItems;

    @FXML
    private HBox countryArea;

    @FXML
    private Button export_btn;

    /**
     * The list bound to the table; updateFilteredData clears and refills it, so rows added
     * directly through table.getItems() last only until the next refilter.
     */
    private ObservableList<AddressInfoFx> filterItems = FXCollections.observableArrayList();
    private AddressBookFormFX abf;
    /**
     * 更新时存放选中的数据库数据对象,用于update数据库
     */
    private AddressInfoFx addressInfoEdit = null;
    /**
     * A new object is built for each add in saveOrUpdateAction; its id comes from the server
     * response before it is passed to UserContent.addAddress.
     */
    private AddressInfoFx addressInfoAdd = null;

    public ConsigneFXMLController(AddressBookFormFX abf) {
        this.abf = abf;
    }

    /**
     * The country list holds only the "CN" item; the two combo handlers are attached first, then
     * the first country is selected and its provinces are loaded directly.
     */
    public void initialize(URL url, ResourceBundle rb) {
        ComboBoxItem item = new ComboBoxItem("CN", "中国大陆");
        countryCbx.getItems().add(item);
        // Each country change reloads provinces from the first of the two maps getDistrictCode
        // returns: keys become item values, map values become the shown text, and the "CNY" key is
        // skipped. A null list or any size other than 2 leaves the old provinces in place.
        countryCbx.setOnAction(event -> {
            final ComboBoxItem selectedItem = countryCbx.getSelectionModel().getSelectedItem();
            if (selectedItem != null) {
                List<Map<String, String>> districtList = AreaMgrBiz.getDistrictCode(selectedItem.getItemValue().toString());
                if (null != districtList && districtList.size() == 2) {
                    Map<String, String> proMap = districtList.get(0);
                    Set prokeySet = proMap.keySet();
                    provCbx.getItems().clear();
                    for (Object key : prokeySet) {
                        if ("CNY".equals(key.toString())) {
                            continue;
                        }
                        provCbx.getItems().add(new ComboBoxItem(key, proMap.get(key)));
                    }
                }
            }
        });

        // Loads cities from the second map returned by getDistrictMap, passing the toString form
        // of the country and province items. selectFirst runs even when the lookup gives nothing,
        // so the previous city list then keeps its first item selected.
        provCbx.setOnAction(event -> {
            ComboBoxItem selectedItemCountry = countryCbx.getSelectionModel().getSelectedItem();
            ComboBoxItem selectedItemProv = provCbx.getSelectionModel().getSelectedItem();
            if (selectedItemCountry != null && selectedItemProv != null) {
                List<Map<String, String>> districtList = AreaMgrBiz.getDistrictMap(selectedItemCountry.toString(), selectedItemProv.toString());
                if (null != districtList && districtList.size() == 2) {
                    Map<String, String> cityMap = districtList.get(1);
                    Set citykeySet = cityMap.keySet();
                    cityCbx.getItems().clear();
                    for (Object key : citykeySet) {
                        cityCbx.getItems().add(new ComboBoxItem(key, cityMap.get(key)));
                    }
                }
                cityCbx.getSelectionModel().selectFirst();
            }
        });

        //默认选中国家
        countryCbx.getSelectionModel().selectFirst();
        ComboBoxItem selectedItem = countryCbx.getSelectionModel().getSelectedItem();
        // selectedItem cannot be null here because the single "CN" item was added and selected
        // just above.
        List<Map<String, String>> districtList = AreaMgrBiz.getDistrictCode(selectedItem.getItemValue().toString());
        if (null != districtList && districtList.size() == 2) {
            Map<String, String> proMap = districtList.get(0);
            Set prokeySet = proMap.keySet();
            ObservableList<ComboBoxItem> itemPro = FXCollections.observableArrayList();
            for (Object key : prokeySet) {
                if ("CNY".equals(key.toString())) {
                    continue;
                }
                // Same province loading as the country handler, but into a fresh list installed
                // with setItems instead of clearing the existing items.
                itemPro.add(new ComboBoxItem(key, proMap.get(key)));
            }

            provCbx.setItems(itemPro);
        }


        // initTableColumn checks the same oversea flag to leave out the province, city and
        // city-code columns.
        if (UserContent.getInstance().isOverseaUser()) {
            FXUtil.removeByParent(countryArea);
            FXUtil.removeByParent(export_btn);
        }
        tableItems = UserContent.getInstance().getConsigneeAddress();
        initTableColumn();
        // The table shows filterItems, a separate list filled from tableItems, so filtering never
        // alters the cached consignee list.
        filterItems.addAll(tableItems);
        table.setItems(filterItems);

        table.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);

        // A click sets isSelect on the selected row; the flag is not cleared here, so clicking
        // several rows in turn leaves each flagged. A double click closes the dialog through abf
        // when one was given.
        table.setOnMouseClicked(event -> {
            if (null != table.getSelectionModel().getSelectedItem()) {
                table.getSelectionModel().getSelectedItem().setIsSelect(true);
            }
            if (event.getClickCount() == 2) {
                if (abf != null) {
                    abf.closeShowAddressCfgDialog();
                }
            }
        });

        // Every change of the filter text rebuilds filterItems and then clears the isSelect flag
        // on each row still shown.
        filterTxt.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                updateFilteredData();
                clearSelected();
            }
        });
    }

    /**
     * Sets the filtered data based on the filter entered.
     */
    @Override
    public void updateFilteredData() {
        // Rebuilds from tableItems rather than filtering in place, so narrowing and then widening
        // the filter brings rows back.
        filterItems.clear();

        // Example: filter text "Road" keeps only rows whose address, names, codes or phone numbers
        // contain "Road".
        filterItems.addAll(tableItems.stream()
                .filter(adr -> matchesFilter(adr))
                .collect(Collectors.toList()));

        // Must re-sort table after items changed
        reapplyTableSortOrder();
    }

    private boolean matchesFilter(AddressInfoFx adr) {
        // The match is a case-sensitive substring test over nine fields, each passed through
        // CommonUtil.toString first; surrounding spaces in the filter are trimmed and an empty
        // filter accepts every row. Province code is not searched.
        String text = filterTxt.getText().trim();
        if (text.isEmpty()) {
            return true;
        }
        if (CommonUtil.toString(adr.getAddress()).contains(text)) {
            return true;
        }
        if (CommonUtil.toString(adr.getCityName()).contains(text)) {
            return true;
        }
        if (CommonUtil.toString(adr.getCityCode()).contains(text)) {
            return true;
        }
        if (CommonUtil.toString(adr.getMobile()).contains(text)) {
            return true;
        }
        if (CommonUtil.toString(adr.getCountryName()).contains(text)) {
            return true;
        }
        if (CommonUtil.toString(adr.getCompany()).contains(text)) {
            return true;
        }
        if (CommonUtil.toString(adr.getPecitientName()).contains(text)) {
            return true;
        }
        if (CommonUtil.toString(adr.getPhone()).contains(text)) {
            return true;
        }
        if (CommonUtil.toString(adr.getProvinceName()).contains(text)) {
            return true;
        }
        return false; // no match
    }

    private void reapplyTableSortOrder() {
        // Copies the current sort columns, clears the list and adds them back; changing the sort
        // order list makes the TableView sort again, so refilled rows follow the user's chosen
        // column order.
        ArrayList<TableColumn<AddressInfoFx, ?>> sortOrder = new ArrayList<>(table.getSortOrder());
        // Clear sort order and add back to trigger sorting
        table.getSortOrder().clear();
        table.getSortOrder().addAll(sortOrder);
    }

    private void initTableColumn() {
        // Headers come from plugin message keys; each PropertyValueFactory name must match an
        // AddressInfoFx property such as pecitientName, or that column's cells stay empty.
        TableColumn colSelect = FXUtil.tableColCheckBox();
        TableColumn numberColumn = FXUtil.tableColRownum();


        TableColumn companyCol = new TableColumn(SystemToolkit.getPluginJarMessage("framework", "A0073"));
        companyCol.setMinWidth(150);
        companyCol.setCellValueFactory(new PropertyValueFactory("company"));

        TableColumn contactCol = new TableColumn(SystemToolkit.getPluginJarMessage("framework", "A0074"));
        contactCol.setMinWidth(120);
        contactCol.setCellValueFactory(new PropertyValueFactory("pecitientName"));

        TableColumn phoneCol = new TableColumn(SystemToolkit.getPluginJarMessage("framework", "A0075"));
        phoneCol.setMinWidth(120);
        phoneCol.setCellValueFactory(new PropertyValueFactory("phone"));

        TableColumn mobileCol = new TableColumn(SystemToolkit.getPluginJarMessage("framework", "A0076"));
        mobileCol.setMinWidth(120);
        mobileCol.setCellValueFactory(new PropertyValueFactory("mobile"));

        TableColumn addressCol = new TableColumn(SystemToolkit.getPluginJarMessage("framework", "key.address"));
        addressCol.setCellValueFactory(new PropertyValueFactory("address"));

        // Domestic users get province, city and city-code columns with a 300 px address column;
        // oversea users get a 500 px address column instead.
        if (!UserContent.getInstance().isOverseaUser()) {

            TableColumn provCol = new TableColumn(SystemToolkit.getPluginJarMessage("framework", "A0077"));
            provCol.setCellValueFactory(new PropertyValueFactory("provinceName"));
            provCol.setMinWidth(120);

            TableColumn cityCol = new TableColumn(SystemToolkit.getPluginJarMessage("framework", "A0078"));
            cityCol.setCellValueFactory(new PropertyValueFactory("cityName"));
            cityCol.setMinWidth(150);

            TableColumn cityIDCol = new TableColumn(SystemToolkit.getPluginJarMessage("framework", "A0079"));
            cityIDCol.setCellValueFactory(new PropertyValueFactory("cityCode"));
            cityIDCol.setMinWidth(60);
            addressCol.setMinWidth(300);
            table.getColumns().addAll(colSelect, numberColumn, companyCol, contactCol, phoneCol, mobileCol, provCol, cityCol, addressCol, cityIDCol);
        } else {
            addressCol.setMinWidth(500);
            table.getColumns().addAll(colSelect, numberColumn, companyCol, contactCol, phoneCol, mobileCol, addressCol);
        }


    }

    private void loadDistrict(final ComboBoxItem selectedItem, final ClientComboBox<ComboBoxItem> box) {
        // Runs on the FX thread. The district map is first looked up in SystemContent's cache by
        // the item value, and /weightandorder/getDistrict is asked only when nothing is cached. A
        // Map result is cached and expanded into items; any other result leaves the box as it was,
        // and exceptions are logged and shown as an alert.
        Platform.runLater(() -> {
            try {
                if (selectedItem == null) {
                    return;
                }
                final Object itemValue = selectedItem.getItemValue();
                Object sendData = SystemContent.getInstance().getCache(itemValue);
                if (sendData == null) {
                    sendData = ClientTransport.sendData("/weightandorder/getDistrict", CommonUtil.toString(selectedItem.getItemValue()));
                }
                if (sendData instanceof Map) {
                    SystemContent.getInstance().putCache(selectedItem.getItemValue(), sendData);
                    final Map district = (Map) sendData;
                    box.getItems().clear();
                    // Example: an entry with key K and value "A/B" adds two items, both with value
                    // K and texts "A" and "B".
                    for (Map.Entry en : (Set<Map.Entry>) district.entrySet()) {
                        String[] values = getNames(en);
                        for (String value : values) {
                            box.getItems().add(new ComboBoxItem(en.getKey(), value));
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.getLogger(ConsigneFXMLController.class.getName()).log(Level.SEVERE, null, ex);
                FXUtil.showAlert(getWindow(), SystemToolkit.getPluginMessage("B0011"));
            }
        });

    }

    private String[] getNames(Map.Entry<String, String> en) {
        // Splits the value on '/'; if the value is null the split throws, and the one-element
        // array holding that null is returned.
        String[] values = new String[]{en.getValue()};
        try {
            values = en.getValue().split("/");
        } catch (Exception ex) {

        }
        return values;
    }

    private Window getWindow() {
        // Uses the save button's scene, so it only works once the view is in a window.
        return saveBT.getScene().getWindow();
    }

    /**
     * comboBox中的值 ItemValue 是否为空
     */
    private boolean isComboBoxValueEmpty(ClientComboBox<ComboBoxItem> comboBox) {
        ComboBoxItem selectedItem = comboBox.getSelectionModel().getSelectedItem();
        // True when nothing is selected or the selected item's value is empty according to
        // CommonUtil.isEmpty.
        if (CommonUtil.isEmpty(selectedItem) || CommonUtil.isEmpty(selectedItem.getItemValue())) {
            return true;
        }
        return false;
    }

    /**
     * 校验并保存
     *
     * @param event
     */
    @FXML
    private void saveOrUpdateAction(ActionEvent event) {
        // Oversea users have no country area, so each combo box gets one blank ("", "") item at
        // index 0, guarded by hasBlankItem against repeats, and has it selected; getBaseInfo then
        // finds non-null province and city values.
        if (UserContent.getInstance().isOverseaUser()) {
            if (!hasBlankItem(countryCbx)) {
                countryCbx.getItems().add(0, new ComboBoxItem("", ""));
            }
            countryCbx.getSelectionModel().selectFirst();
            if (!hasBlankItem(provCbx)) {
                provCbx.getItems().add(0, new ComboBoxItem("", ""));
            }
            provCbx.getSelectionModel().selectFirst();
            if (!hasBlankItem(cityCbx)) {
                cityCbx.getItems().add(0, new ComboBoxItem("", ""));
            }
            cityCbx.getSelectionModel().selectFirst();
        }
        String company = companyTxt.getText();
        String people = contactTxt.getText();
        String phone = phoneTxt.getText();
        String address = addressTxt.getText();
        String mobile = mobileTxt.getText();

        // Limits count bytes from getBytes() in the platform default charset, not characters: in
        // UTF-8 a 34-character Chinese company name is 102 bytes and fails the 100 limit.
        if (CommonUtil.isEmpty(company) || company.getBytes().length > 100) {
            showMessage(SystemToolkit.getPluginMessage("B0015"));
            return;
        }
        if (CommonUtil.isEmpty(people) || people.getBytes().length > 30) {
            showMessage(SystemToolkit.getPluginMessage("B0016"));
            return;
        }
        if (CommonUtil.isEmpty(phone) || phone.getBytes().length > 20) {
            showMessage(SystemToolkit.getPluginMessage("B0017"));
            return;
        }
        if (!AddressUtil.validatePhone(phone)) {
            showMessage(SystemToolkit.getPluginMessage("B0027"));
            return;
        }

        // Mobile is optional; when given it must be exactly 11 digits, so "12345678901" passes and
        // "+12345678901" fails.
        if (CommonUtil.isNotEmpty(mobile)){
            if (!mobile.matches("^[0-9]{11}$")){
                showMessage(GlobeResourceProvider.getMessage("Adress0054"));
                return;
            }
        }

        // The three combo checks apply only to domestic users; province and city failures share
        // message B0003.
        if (!UserContent.getInstance().isOverseaUser() && isComboBoxValueEmpty(countryCbx)) {
            showMessage(SystemToolkit.getPluginMessage("B0002"));
            return;
        }
        if (!UserContent.getInstance().isOverseaUser() && isComboBoxValueEmpty(provCbx)) {
            showMessage(SystemToolkit.getPluginMessage("B0003"));
            return;
        }
        if (!UserContent.getInstance().isOverseaUser() && isComboBoxValueEmpty(cityCbx)) {
            showMessage(SystemToolkit.getPluginMessage("B0003"));
            return;
        }

        if (CommonUtil.isEmpty(address) || address.getBytes().length > 200) {
            showMessage(SystemToolkit.getPluginMessage("B0018"));
            return;
        }
        // 判断当前地址是否重复添加
        if (AddressUtil.isDuplicateAddress(getBaseInfo(), 1)) {
            showMessage(SystemToolkit.getPluginMessage("B0022"));
            return;
        }
        // The update path writes the form fields into addressInfoEdit before the request is sent.
        if (isUpdate()) {
            addressInfoEdit.setCompany(companyTxt.getText());
            addressInfoEdit.setPecitientName(contactTxt.getText());
            addressInfoEdit.setPhone(phoneTxt.getText());
            addressInfoEdit.setMobile(mobileTxt.getText());

            addressInfoEdit.setProvinceCode(provCbx.getSelectionModel().getSelectedItem().getItemValue().toString());
            addressInfoEdit.setProvinceName(provCbx.getValue().toString());
            addressInfoEdit.setCityCode(cityCbx.getSelectionModel().getSelectedItem().getItemValue().toString());
            addressInfoEdit.setCityName(cityCbx.getValue().toString());
            if (addressTxt.getText() == null || "".equals(addressTxt.getText())) {
                showMessage(SystemToolkit.getPluginMessage("B0004"));
                return;
            }

            addressInfoEdit.setAddress(addressTxt.getText());
        } else {
            // Add path: saveBaseAddress fills user id, address, province and city and returns
            // false when a selection is missing; address type 2L is set on every entry added here.
            addressInfoAdd = new AddressInfoFx();
            if (!saveBaseAddress(addressInfoAdd)) {
                showMessage(SystemToolkit.getPluginMessage("B0004"));
                return;
            }
            addressInfoAdd.setPhone(phoneTxt.getText());
            addressInfoAdd.setAddressType(2L);
            addressInfoAdd.setCompany(companyTxt.getText());
            addressInfoAdd.setMobile(mobileTxt.getText());
            addressInfoAdd.setPecitientName(contactTxt.getText());
        }
        try {
            CommonRespInfo<Long> cri = null;
            if (isUpdate()) {
                final AddressInfo addressInfo = new AddressInfo();

                // Fields are copied into the transport type AddressInfo; the update counts as
                // successful only when sendData returns null, and any returned object is treated
                // as failure.
                BeanUtil.copyProperties(addressInfoEdit, addressInfo);
                final Object obj = ClientTransport.sendData("/loginmgmt/updateAddress",
                        addressInfo);
                if (null == obj) {
                    clearText();
                    FXUtil.showAlert4Success(FXUtil.getWindow(table));
                    UserContent.getInstance().getShipperAddress();
                } else {
                    FXUtil.showError4Failed(FXUtil.getWindow(table));
                }

                // Puts the edited object back in the shown list: when absent it is appended, at
                // index 0 it is written into tableItems at its own position, and at other
                // positions it is set on the FX thread, which also clears addressInfoEdit.
                final int indexOf = table.getItems().indexOf(addressInfoEdit);
                if (indexOf == -1) {
                    table.getItems().add(addressInfoEdit);
                } else if (indexOf == 0) {
                    int tableIndex = tableItems.indexOf(addressInfoEdit);
                    tableItems.set(tableIndex, addressInfoEdit);
                } else {
                    Platform.runLater(() -> {
                        table.getItems().set(indexOf, addressInfoEdit);
                        addressInfoEdit = null;
                    });
                }
                // Switches back to add mode and resets the save button text whatever the server
                // answered.
                updateOrAdd = "add";
                saveBT.setText(SystemToolkit.getPluginJarMessage("framework", "key.save"));
            } else {

                final AddressInfo addressInfo = new AddressInfo();
                BeanUtil.copyProperties(addressInfoAdd, addressInfo);
                final Object data = ClientTransport.sendData("/loginmgmt/addAddress",
                        addressInfo);
                // The add response may be a CommonRespInfo or an object whose toString is JSON
                // that Gson parses; on success the returned Long becomes the new entry's id.
                if (data instanceof CommonRespInfo) {
                    cri = (CommonRespInfo) data;
                } else {

                    cri = (CommonRespInfo) GsonUtil.getInstance()
                            .getObjectByJSON(data.toString(), CommonRespInfo.class);
                }
                if (null != cri && cri.getIsSucc()) {
                    addressInfoAdd.setId(cri.getResponseBody());
                    UserContent.getInstance().addAddress(addressInfoAdd);
                    clearText();
                    FXUtil.showAlert4Success(FXUtil.getWindow(table));

                } else {
                    FXUtil.showError4Failed(FXUtil.getWindow(table));
                }
            }
            // After either path the flags are cleared and the filter emptied; the listener
            // refilters only when the text actually changes, so the explicit call also covers an
            // already empty filter.
            clearSelected();
            resetFilter();
            updateFilteredData();
        } catch (Exception ex) {
            // Any exception while sending or parsing is logged and reported as a failure.
            Logger.getLogger(ConsigneFXMLController.class.getName()).log(Level.SEVERE, null, ex);
            FXUtil.showError4Failed(FXUtil.getWindow(table));
        }

    }

    private AddressInfoFx getBaseInfo() {
        // Snapshot of the form for the duplicate check; it reads getValue() of province and city,
        // so both need a value. Country and province code are not included.
        final AddressInfoFx add = new AddressInfoFx();
        // 新增时id为-1
        add.setId(isUpdate() ? addressInfoEdit.getId() : -1L);
        add.setProvinceName(CommonUtil.toString(provCbx.getValue().getItemText()));
        add.setCityCode(CommonUtil.toString(cityCbx.getValue().getItemValue()));
        add.setCityName(CommonUtil.toString(cityCbx.getValue().getItemText()));
        add.setAddress(addressTxt.getText());
        add.setCompany(companyTxt.getText());
        add.setPecitientName(contactTxt.getText());
        add.setPhone(phoneTxt.getText());
        add.setMobile(mobileTxt.getText());

        return add;
    }

    @Override
    public void resetFilter() {
        filterTxt.setText("");
    }

    private void clearText() {
        // Empties the text fields and clears the combo values; the combo item lists remain, so the
        // next entry can reselect without reloading.
        companyTxt.setText("");
        phoneTxt.setText("");
        contactTxt.setText("");
        mobileTxt.setText("");
        addressTxt.setText("");
        countryCbx.setValue(null);
        provCbx.setValue(null);
        cityCbx.setValue(null);
    }

    /**
     * 从表单读取地址、省、市信息写入 address,信息不完整时返回 false
     *
     * @param address
     * @return
     */
    public boolean saveBaseAddress(final AddressInfoFx address) {
        // User id and address are written before any check, so a false return can leave the object
        // partly filled. A country must be selected but is not stored, and the city is read before
        // the province.
        address.setUserId(UserContent.getInstance().getUser().getId());
        address.setAddress(addressTxt.getText());
        if (addressTxt.getText() == null || "".equals(addressTxt.getText())) {
            return false;
        } else {
            final ComboBoxItem countryItem = countryCbx.getSelectionModel()
                    .getSelectedItem();
            if (countryItem == null) {
                return false;
            }
            final ComboBoxItem cityItem = cityCbx.getSelectionModel().getSelectedItem();
            if (cityItem == null) {
                return false;
            } else {
                address.setCityName(cityItem.getItemText());
                address.setCityCode(CommonUtil.toString(cityItem.getItemValue()));
            }
            final ComboBoxItem provItem = provCbx.getSelectionModel().getSelectedItem();
            if (provItem == null) {
                return false;
            } else {
                address.setProvinceCode(CommonUtil.toString(provItem.getItemValue()));
                address.setProvinceName(provItem.getItemText());
            }
            return true;
        }
    }

    public AddressInfoFx getSelectAddressInfo() {
        // Returns null before the FXML table is injected, otherwise the table's selected row,
        // which may also be null.
        if (table == null) {
            return null;
        }
        return table.getSelectionModel().getSelectedItem();
    }


    @FXML
    private void updateAction(ActionEvent event) {
        // Editing needs exactly one checked row among the shown items; getSelectInfos is called
        // once to count and again to read that row.
        if (1 != super.getSelectInfos(filterItems).size()) {
            showMessage(SystemToolkit.getPluginMessage("B0005"));
            return;
        }
        AddressInfoFx selectAddressInfo = super.getSelectInfos(filterItems).get(0);
        updateOrAdd = "update";
        saveBT.setText(SystemToolkit.getPluginJarMessage("framework", "A0312"));
        companyTxt.setText(selectAddressInfo.getCompany());
        phoneTxt.setText(selectAddressInfo.getPhone());
        contactTxt.setText(selectAddressInfo.getPecitientName());
        mobileTxt.setText(selectAddressInfo.getMobile());

        // The country list is rebuilt with the single "CN" item; province and city are filled
        // later by onEdit on the FX thread.
        countryCbx.getItems().clear();
        ComboBoxItem item = new ComboBoxItem("CN", "中国大陆");
        countryCbx.getItems().add(item);


        countryCbx.getSelectionModel().select(item);

        toEdit(selectAddressInfo, item);
    }

    private void toEdit(final AddressInfoFx selectAddressInfo, ComboBoxItem item) {
        Platform.runLater(() -> {
            onEdit(selectAddressInfo, item);
        });
    }

    private void onEdit(final AddressInfoFx selectAddressInfo, ComboBoxItem item) {
        // Loads provinces from the first map and cities from the second map that getDistrictMap
        // returns for the row's province name, replacing both item lists.
        List<Map<String, String>> districtList = AreaMgrBiz.getDistrictMap(item.toString(), selectAddressInfo.getProvinceName());
        if (null != districtList && districtList.size() == 2) {
            Map<String, String> proMap = districtList.get(0);
            Set prokeySet = proMap.keySet();
            provCbx.getItems().clear();

            for (Object key : prokeySet) {
                if ("CNY".equals(key.toString())) {
                    continue;
                }
                provCbx.getItems().add(new ComboBoxItem(key, proMap.get(key)));
            }


            Map<String, String> cityMap = districtList.get(1);
            Set citykeySet = cityMap.keySet();
            cityCbx.getItems().clear();
            for (Object key : citykeySet) {
                cityCbx.getItems().add(new ComboBoxItem(key, cityMap.get(key)));
            }


        }

        // Picks the first item whose text contains the stored name: stored "Guangdong" matches
        // item text "Guangdong Province"; with no match the value is set to null. The city is
        // chosen the same way below.
        String proText = selectAddressInfo.getProvinceName();
        ObservableList<ComboBoxItem> proComList = provCbx.getItems();
        ComboBoxItem procom = null;
        for (ComboBoxItem procomtemp : proComList) {
            if (procomtemp.getItemText().contains(proText)) {
                procom = procomtemp;
                break;
            }
        }

        provCbx.setValue(procom);


        String citytext = selectAddressInfo.getCityName();
        ObservableList<ComboBoxItem> cityComList = cityCbx.getItems();
        ComboBoxItem cityCom = null;
        for (ComboBoxItem cityComtemp : cityComList) {
            if (cityComtemp.getItemText().contains(citytext)) {
                cityCom = cityComtemp;
                break;
            }
        }

        cityCbx.setValue(cityCom);


        addressTxt.setText(selectAddressInfo.getAddress());
        // addressInfoEdit is set last, after the form is filled; saveOrUpdateAction writes the
        // form into it in update mode.
        addressInfoEdit = selectAddressInfo;
    }


    public void closing() {
        // Hides the progress indicator on the FX thread, so it can be called from other threads.
        Platform.runLater(() -> hideProgress());
    }

    public void showMessage(String msg) {
        // Shows msg as an alert over the table's window.
        FXUtil.showAlert(FXUtil.getWindow(table), msg);
    }

    public void initState() {

    }

    @Override
    public Node getTable() {
        return table;
    }

    @FXML
    void downloadAction(ActionEvent event) {
        // Template download and Excel import are delegated to AddressImportUtil; the import
        // receives this controller.
        AddressImportUtil.downloadTemplate(table);
    }

    @FXML
    void import_btAction(ActionEvent event) {
        AddressImportUtil.importAddressExcel(this);
    }


    @FXML
    void export_btAction(ActionEvent event) {
        // Exports the full tableItems list, not only the filtered rows; true is passed through to
        // the inherited export.
        export(tableItems, true);
    }

    @FXML
    void delete_btAction(ActionEvent event) {
        // Delete works on tableItems through the inherited toDelete, with this controller passed
        // along.
        super.toDelete(this, tableItems);
    }

    @Override
    public void reloadData() {
        // Reload is delegated entirely to AddressImportUtil.reloadConsignerAddress.
        AddressImportUtil.reloadConsignerAddress();
    }

    public void clearSelected() {
        // Clears isSelect only on rows currently shown; rows hidden by the filter keep their
        // flags.
        table.getItems().forEach(e -> e.setIsSelect(false));
    }
}
