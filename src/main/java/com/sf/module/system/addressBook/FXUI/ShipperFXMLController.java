/*
 * Runs the shipper address book panel: a form (company, contact, phone, country/province/city
 * combos, street address, default checkbox) above a table of the user's shipper addresses. The
 * table shows filterItems, a filtered copy of the UserContent shipper list that is rebuilt
 * whenever the filter text changes or a save finishes. Saving validates the form, then either
 * writes it into the row picked by updateAction or builds a new row, and on a later FX pulse sends
 * it to the server. After that it updates the UserContent list, the locally stored default address
 * id and the table. updateAction must run before a save for that save to edit rather than add, and
 * oversea users skip the region fields entirely.
 */
package com.sf.module.system.addressBook.FXUI;

import com.sf.common.biz.AreaMgrBiz;
import com.sf.common.domain.AddressInfoFx;
import com.sf.common.domain.ComboBoxItem;
import com.sf.common.domain.user.UserConfig;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.lang.BeanUtil;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.resource.GsonUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.system.UserUtil;
import com.sf.framework.util.ui.FXUtil;
import com.sf.framework.util.ui.cell.YesOrNoTableCell;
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
import javafx.scene.control.CheckBox;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

/**
 * Controller for the shipper tab. It uses the AddressFXMLController base for ticked-row lookup
 * (getSelectInfos), deletion, export, hideProgress and the inherited updateOrAdd mode field.
 */
public class ShipperFXMLController extends AddressFXMLController implements IAddressController {

	private static final Logger logger = LoggerFactory.getLogger(ShipperFXMLController.class);

	@FXML
	private CheckBox defaultAddress_CB;

	@FXML
	private TextField addressTxt;

	@FXML
	private TextField filterTxt;

	@FXML
	private TableView<AddressInfoFx> table;

	@FXML
	private ClientComboBox<ComboBoxItem> countryCbx;// 所属国家

	@FXML
	private ClientComboBox<ComboBoxItem> provCbx;// 省份

	@FXML
	private ClientComboBox<ComboBoxItem> cityCbx;// 城市

	@FXML
	private TextField phone_tx;

	@FXML
	private TextField people_tx;

	@FXML
	private TextField company_tx;

	@FXML
	private Button saveBT;

	/**
	 * Row chosen in updateAction; in update mode saveOrUpdateAction writes the form fields into it
	 * before the server call.
	 */
	private AddressInfoFx addressInfoEdit = null;

	/**
	 * New row built by saveBaseAddress; addAddressInfo reads it inside the deferred task, so it is
	 * set before that task is queued.
	 */
	private AddressInfoFx addressInfoAdd = null;

	@FXML
	private HBox countryArea;// 国家

	/**
	 * Holds the list returned by UserContent.getShipperAddress(); filtering and export read from
	 * it, while the table itself shows filterItems.
	 */
	private ObservableList<AddressInfoFx> tableItems;

	/**
	 * Backing list of the table, refilled from tableItems by updateFilteredData.
	 */
	private ObservableList<AddressInfoFx> filterItems = FXCollections.observableArrayList();

	private AddressBookFormFX abf;

	/**
	 * abf may be null; a double-click closes its dialog only when it is set.
	 */
	public ShipperFXMLController(AddressBookFormFX abf){
		this.abf= abf;
	}

	@FXML
	private Button import_bt;

	@FXML
	private Button download;

	@FXML
	private Button export_btn;


	public void initialize(URL url, ResourceBundle rb) {

		// Only one country item is offered, and its value CN is what AreaMgrBiz is queried with.
		ComboBoxItem item = new ComboBoxItem("CN", "中国大陆");
		countryCbx.getItems().add(item);

		// Picking a country reloads the provinces. AreaMgrBiz returns a two-element list whose
		// index 0 maps province code to name; any other result leaves the province list as it was.
		countryCbx.setOnAction(event -> {

			//获得选中的coutnry，
			ComboBoxItem selectedItem = countryCbx.getSelectionModel().getSelectedItem();
			if (selectedItem != null) {
				//获得对应国家的省份列表，没有则为null，形如[{},{}]
				List<Map<String, String>> districtList = AreaMgrBiz.getDistrictCode(selectedItem.getItemValue().toString());
				if (districtList != null && districtList.size() == 2) {
					Map<String, String> proMap = districtList.get(0);
					Set prokeySet = proMap.keySet();

					//显示
					provCbx.getItems().clear();
					for (Object key : prokeySet) {
						// Entries keyed CNY are skipped and never shown as provinces.
						if("CNY".equals(key.toString()))
							continue;

						provCbx.getItems().add(new ComboBoxItem(key, proMap.get(key)));
					}
				}
			}
		});

		//参考上面的注释
		provCbx.setOnAction(event -> {
			// Picking a province queries getDistrictMap with the toString() of the country and
			// province items and fills the cities from index 1 of the result. The first city is
			// then selected, which selects nothing when the list is empty.
			ComboBoxItem selectedItemCountry = countryCbx.getSelectionModel().getSelectedItem();
			ComboBoxItem selectedItemProv = provCbx.getSelectionModel().getSelectedItem();
			if (selectedItemCountry != null && selectedItemProv != null) {
				List<Map<String, String>> districtList = AreaMgrBiz.getDistrictMap(selectedItemCountry.toString(), selectedItemProv.toString());
				if (districtList != null && districtList.size() == 2) {
					Map<String, String> cityMap = districtList.get(1);
					Set citykeySet = cityMap.keySet();
					//显示
					cityCbx.getItems().clear();
					for (Object key : citykeySet) {
						cityCbx.getItems().add(new ComboBoxItem(key, cityMap.get(key)));
					}
				}
				//默认选中第一个
				cityCbx.getSelectionModel().selectFirst();
			}
		});

		// The province list for the preselected country is built directly below into a fresh list
		// handed to provCbx.
		countryCbx.getSelectionModel().selectFirst();

		// An item was added and selectFirst was called just above, so selectedItem is the CN item
		// here.
		ComboBoxItem selectedItem = countryCbx.getSelectionModel().getSelectedItem();
		List<Map<String, String>> districtList = AreaMgrBiz.getDistrictCode(selectedItem.getItemValue().toString());
		if (districtList != null && districtList.size() == 2) {
			Map<String, String> proMap = districtList.get(0);
			Set prokeySet = proMap.keySet();

			ObservableList<ComboBoxItem> itemPro = FXCollections.observableArrayList();
			for (Object key : prokeySet) {
				if("CNY".equals(key.toString()))
					continue;
				itemPro.add(new ComboBoxItem(key, proMap.get(key)));
			}

			provCbx.setItems(itemPro);
		}



		// Oversea users lose the country area and the export button; checkUserAddress also skips
		// the region checks for them.
		if (UserContent.getInstance().isOverseaUser()) {
			FXUtil.removeByParent(countryArea);
			FXUtil.removeByParent(export_btn);
		}

		// Columns are added before items are set; filterItems starts as a full copy because the
		// filter text is empty.
		tableItems = UserContent.getInstance().getShipperAddress();

		initTableColumn();
		filterItems.addAll(tableItems);

		table.setItems(filterItems);

		table.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		// A click sets isSelect on the currently selected row without clearing any other row. A
		// double click also closes the dialog owned by abf.
		table.setOnMouseClicked(event -> {
			if(null != table.getSelectionModel().getSelectedItem()) {
				table.getSelectionModel().getSelectedItem().setIsSelect(true);
			}
			if (event.getClickCount() == 2&&abf!=null) {
				abf.closeShowAddressCfgDialog();
			}

		});

		// Each edit of the filter text rebuilds filterItems, then clears isSelect on the rows now
		// shown.
		filterTxt.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observableValue, String s, String s2) {
				updateFilteredData();
				clearSelected();
			}
		});
	}




	/**
	 * Refills filterItems with the tableItems rows that pass matchesFilter, then re-sorts. For
	 * example, the text Lake keeps a row whose address is 12 Lake Rd and drops a row where no
	 * field contains it.
	 */
	@Override
	public void updateFilteredData() {
		filterItems.clear();
		filterItems.addAll(tableItems.stream().filter(adr -> matchesFilter(adr)).collect(Collectors.toList()));

		reapplyTableSortOrder();
	}

	/**
	 * Case-sensitive substring test (String.contains) on nine fields after trimming the text;
	 * blank text matches every row. For example, " 138 " trims to 138 and matches a row whose
	 * mobile or phone contains 138.
	 */
	private boolean matchesFilter(AddressInfoFx adr) {
		String text = filterTxt.getText().trim();
		if (text.isEmpty())
			return true;

		if (CommonUtil.toString(adr.getAddress()).contains(text)) {
			return true;
		} else if (CommonUtil.toString(adr.getCityName()).contains(text)) {
			return true;
		}else if (CommonUtil.toString(adr.getCityCode()).contains(text)) {
			return true;
		}else if (CommonUtil.toString(adr.getMobile()).contains(text)) {
			return true;
		} else if (CommonUtil.toString(adr.getCountryName()).contains(text)) {
			return true;
		} else if (CommonUtil.toString(adr.getCompany()).contains(text)) {
			return true;
		} else if (CommonUtil.toString(adr.getPecitientName()).contains(text)) {
			return true;
		} else if (CommonUtil.toString(adr.getPhone()).contains(text)) {
			return true;
		} else if (CommonUtil.toString(adr.getProvinceName()).contains(text)) {
			return true;
		}

		return false;
	}

	/**
	 * Clearing the sort order and adding the same columns back makes the TableView sort again,
	 * because refilling filterItems does not re-sort by itself.
	 */
	private void reapplyTableSortOrder() {
		ArrayList<TableColumn<AddressInfoFx, ?>> sortOrder = new ArrayList<>(table.getSortOrder());
		table.getSortOrder().clear();
		table.getSortOrder().addAll(sortOrder);
	}

	/**
	 * Columns bind to AddressInfoFx property names through PropertyValueFactory. Oversea users get
	 * seven columns, without province, city and city code, and the address column's minimum width
	 * grows from 200 to 500.
	 */
	private void initTableColumn() {

		TableColumn colSelect = FXUtil.tableColCheckBox();
		TableColumn numberColumn = FXUtil.tableColRownum();

		TableColumn company = new TableColumn(SystemToolkit.getPluginJarMessage("framework", "A0002"));
		company.setCellValueFactory(new PropertyValueFactory<AddressInfoFx, String>("company"));
		company.setMinWidth(150);

		TableColumn people = new TableColumn(AddressImportUtil.getInstance().ADDRESS_PECITIENT);
		people.setCellValueFactory(new PropertyValueFactory<AddressInfoFx, String>("pecitientName"));
		people.setMinWidth(90);

		TableColumn phone = new TableColumn(AddressImportUtil.getInstance().ADDRESS_PHONE);
		phone.setCellValueFactory(new PropertyValueFactory<AddressInfoFx, String>("phone"));
		phone.setMinWidth(120);

		TableColumn addressCol = new TableColumn(AddressImportUtil.getInstance().ADDRESS_ADDRESS);
		addressCol.setCellValueFactory(new PropertyValueFactory<AddressInfoFx, String>("address"));

		TableColumn defaultAddressCol = new TableColumn(SystemToolkit.getPluginJarMessage("framework", "A0080"));
		defaultAddressCol.setCellValueFactory(new PropertyValueFactory<AddressInfoFx, String>("isDefault"));
		// isDefault is rendered through YesOrNoTableCell rather than as the raw value.
		defaultAddressCol.setCellFactory(param -> new YesOrNoTableCell());
		defaultAddressCol.setMinWidth(125);

		if (!UserContent.getInstance().isOverseaUser()) {
			TableColumn provCol = new TableColumn(SystemToolkit.getPluginJarMessage("framework", "A0077"));
			provCol.setCellValueFactory(new PropertyValueFactory<AddressInfoFx, String>("provinceName"));
			provCol.setMinWidth(120);
			TableColumn cityCol = new TableColumn(SystemToolkit.getPluginJarMessage("framework", "A0078"));
			cityCol.setCellValueFactory(new PropertyValueFactory<AddressInfoFx, String>("cityName"));
			cityCol.setMinWidth(150);

			TableColumn cityIDCol = new TableColumn(SystemToolkit.getPluginJarMessage("framework", "A0079"));
			cityIDCol.setCellValueFactory(new PropertyValueFactory<AddressInfoFx, String>("cityCode"));
			cityIDCol.setMinWidth(60);

			addressCol.setMinWidth(200);
			table.getColumns().addAll(colSelect, numberColumn, company, people, phone, provCol, cityCol, addressCol, cityIDCol, defaultAddressCol);
		}else {
			addressCol.setMinWidth(500);
			table.getColumns().addAll(colSelect, numberColumn, company, people, phone, addressCol, defaultAddressCol);
		}
	}

	/**
	 * Fills box with districts for the item's value on a later FX pulse. It looks first in the
	 * SystemContent cache keyed by that value and otherwise asks /weightandorder/getDistrict. A
	 * reply that is not a Map leaves box untouched, and any exception shows the B0011 alert.
	 */
	@SuppressWarnings("rawtypes")
	private void loadDistrict(ComboBoxItem selectedItem, ClientComboBox box) {
		Platform.runLater(() -> {
			try {

				if (selectedItem == null)
					return;

				Object itemValue = selectedItem.getItemValue();
				Object sendData = SystemContent.getInstance().getCache(itemValue);
				if (sendData == null) {
					sendData = ClientTransport.sendData("/weightandorder/getDistrict", CommonUtil.toString(selectedItem.getItemValue()));
				}
				if (sendData instanceof Map) {
					// The map is cached under the item value, so a later call for the same value
					// skips the server.
					SystemContent.getInstance().putCache(selectedItem.getItemValue(), sendData);
					Map<String, String> district = (Map<String, String>) sendData;

					box.getItems().clear();
					// A value holding several names separated by / yields one item per name, all
					// sharing the key. For example, key 7 with A/B gives the items (7,A) and
					// (7,B).
					for (Map.Entry<String, String> en : district.entrySet()) {
						String[] values = getNames(en);
						for (String value : values) {
							box.getItems().add(new ComboBoxItem(en.getKey(), value));
						}
					}
				}

			} catch (Exception ex) {
				FXUtil.showAlert(SystemToolkit.getPluginMessage("B0011"));
				logger.error(ex);
			}

		});

	}

	/**
	 * Splits the entry value on /. If split throws, as it does for a null value, the caught
	 * exception leaves the one-element array holding the original value.
	 */
	private String[] getNames(Map.Entry<String, String> en) {
		String[] values = { en.getValue() };
		try {
			values = en.getValue().split("/");
		} catch (Exception e) {
		}
		return values;
	}

	/**
	 * Save button handler: it validates the form, prepares either addressInfoEdit or
	 * addressInfoAdd, and defers the server call and table refresh to Platform.runLater.
	 */
	@FXML
	private void saveOrUpdateAction(ActionEvent event) {
		// For oversea users, a blank item is put first in each region combo once and then
		// selected, so the later getValue() calls on these combos return an item rather than null.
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
		String message = checkUserAddress();

		if (message != null) {
			showMessage(message);
			return;
		}

		// In update mode the chosen row is changed in place before the server call; the server
		// receives a copy made in updateAddressInfoImpl.
		if (isUpdate()) {
			addressInfoEdit.setProvinceCode(CommonUtil.toString(provCbx.getValue().getItemValue()));
			addressInfoEdit.setProvinceName(CommonUtil.toString(provCbx.getValue().getItemText()));
			addressInfoEdit.setCityCode(CommonUtil.toString(cityCbx.getValue().getItemValue()));
			addressInfoEdit.setCityName(CommonUtil.toString(cityCbx.getValue().getItemText()));
			addressInfoEdit.setAddress(addressTxt.getText());
			addressInfoEdit.setCompany(company_tx.getText());
			addressInfoEdit.setPecitientName(people_tx.getText());
			addressInfoEdit.setPhone(phone_tx.getText());
			addressInfoEdit.setIsDefault(defaultAddress_CB.isSelected());
		} else {
			// A null result means the address text, the city or the province is missing.
			addressInfoAdd = saveBaseAddress();
			if (addressInfoAdd == null) {
				showMessage(SystemToolkit.getPluginMessage("B0006"));
				return;
			}
		}

		// isUpdate() is read again inside the deferred task, so the add/update mode set earlier
		// must still hold when it runs.
		Platform.runLater(() -> {
			try {
				boolean success = isUpdate() ? updateAddressInfo() : addAddressInfo();
				if (success) {
					FXUtil.showAlert4Success(FXUtil.getWindow(table));
				} else {
					FXUtil.showError4Failed(FXUtil.getWindow(table));
				}

				// Afterwards the ticks are cleared, the filter text is emptied and filterItems is
				// rebuilt, so added or moved rows show up.
				clearSelected();
				resetFilter();
				updateFilteredData();
			} catch (Exception ex) {
				FXUtil.showError4Failed(FXUtil.getWindow(table));
				logger.error(ex);
			}
		});

	}

	/**
	 * Returns the B0021 message when AddressUtil reports a duplicate, or null so that validation
	 * passes.
	 */
	private String checkDuplicateAddress(AddressInfoFx address) {
		String message = null;
		if (AddressUtil.isDuplicateAddress(address, 0)) {
			message = SystemToolkit.getPluginMessage("B0021");
		}
		return message;
	}

	/**
	 * Sends the new row to /loginmgmt/saveDeafaultAddress. On success it clears the form and
	 * stores the returned id on addressInfoAdd. If the row is the default, every other shipper
	 * address is unmarked and its id saved locally; otherwise -1 is saved when no default exists.
	 * Unmarking runs before addAddress, so the new default is not reset with the others. A reply
	 * that is not a CommonRespInfo makes the cast throw, and saveOrUpdateAction then reports
	 * failure.
	 */
	boolean addAddressInfo() throws Exception {
		AddressInfo addressInfo = generateAddressFrom(addressInfoAdd);
		CommonRespInfo<Long> responseInfo = (CommonRespInfo<Long>) ClientTransport.sendData("/loginmgmt/saveDeafaultAddress", addressInfo);
		if (responseInfo.getIsSucc()) {
			clearAddress();
			addressInfoAdd.setId(responseInfo.getResponseBody());
			ObservableList<AddressInfoFx> shipperAddress = UserContent.getInstance().getShipperAddress();
			if (isAddDefaultAddress()) {
				setOtherNoDefault(shipperAddress);
				updateDefaultAddressInLocalDB(addressInfoAdd.getId());
			} else if (!AddressUtil.isDefaultShipperAddressExist()) {
				updateNoDefaultAddressInLocalDB();
			}

			UserContent.getInstance().addAddress(addressInfoAdd);
		}

		return responseInfo.getIsSucc();
	}

	/**
	 * Flag copied from the checkbox in saveBaseAddress.
	 */
	private Boolean isAddDefaultAddress() {
		return addressInfoAdd.getIsDefault();
	}

	/**
	 * Null entries are skipped.
	 */
	private void setOtherNoDefault(ObservableList<AddressInfoFx> shipperAddress) {
		shipperAddress.stream().filter(t -> null != t).forEach(t -> t.setIsDefault(false));
	}

	/**
	 * Returns the first failing rule's message, or null. Length limits are byte counts from
	 * getBytes() in the platform charset: company 100, contact 30, phone 20, address 200. Under
	 * UTF-8, a 40-character company name made of three-byte characters is 120 bytes and fails.
	 * Region combos are required only for non-oversea users, and a duplicate check on the form
	 * runs last.
	 */
	private String checkUserAddress() {

		String company = company_tx.getText();
		String people = people_tx.getText();
		String phone = phone_tx.getText();
		String address = addressTxt.getText();

		if (CommonUtil.isEmpty(company) || company.getBytes().length > 100) {
			return SystemToolkit.getPluginMessage("B0015");
		} else if (CommonUtil.isEmpty(people) || people.getBytes().length > 30) {
			return SystemToolkit.getPluginMessage("B0016");
		} else if (CommonUtil.isEmpty(phone) || phone.getBytes().length > 20) {
			return SystemToolkit.getPluginMessage("B0017");
		}else if (!AddressUtil.validatePhone(phone)) {
			return SystemToolkit.getPluginMessage("B0027");
		}else if (!UserContent.getInstance().isOverseaUser() && isComboBoxValueEmpty(countryCbx)) {
			return SystemToolkit.getPluginMessage("B0002");
		} else if (!UserContent.getInstance().isOverseaUser() && isComboBoxValueEmpty(provCbx)) {
			return SystemToolkit.getPluginMessage("B0003");
		} else if (!UserContent.getInstance().isOverseaUser() && isComboBoxValueEmpty(cityCbx)) {
			return SystemToolkit.getPluginMessage("B0003");
		} else if (CommonUtil.isEmpty(address) || address.getBytes().length > 200) {
			return SystemToolkit.getPluginMessage("B0018");
		}

		return checkDuplicateAddress(getBaseInfo());
	}

	/**
	 * True when no item is selected or the selected item's value is empty, as with a blank ("","")
	 * item.
	 */
	private boolean isComboBoxValueEmpty(ClientComboBox<ComboBoxItem> comboBox) {
		ComboBoxItem selectedItem = comboBox.getSelectionModel().getSelectedItem();
		return CommonUtil.isEmpty(selectedItem) || CommonUtil.isEmpty(selectedItem.getItemValue());
	}



	/**
	 * Builds the probe for the duplicate check from the form. Its id is the edited row's id in
	 * update mode and -1 for a new address. getValue() is called on the province and city combos,
	 * so both need a value by this point.
	 */
	private AddressInfoFx getBaseInfo() {
		AddressInfoFx add = new AddressInfoFx();
		add.setId(isUpdate() ? addressInfoEdit.getId() : -1L);
		add.setProvinceName(CommonUtil.toString(provCbx.getValue().getItemText()));
		add.setCityCode(CommonUtil.toString(cityCbx.getValue().getItemValue()));
		add.setCityName(CommonUtil.toString(cityCbx.getValue().getItemText()));
		add.setAddress(addressTxt.getText());
		add.setCompany(company_tx.getText());
		add.setPecitientName(people_tx.getText());
		add.setPhone(phone_tx.getText());
		return add;
	}

	/**
	 * On success it switches back to add mode: updateOrAdd becomes add, the button label returns
	 * to the save text and the form is cleared.
	 */
	boolean updateAddressInfo() throws Exception {

		boolean success = updateAddressInfoImpl();
		if (success) {
			updateOrAdd = "add";
			saveBT.setText(SystemToolkit.getPluginJarMessage("framework", "key.save"));
			clearAddress();
		}

		return success;
	}

	/**
	 * A default row goes through saveDeafaultAddress, after which other rows are unmarked, the row
	 * is moved to the front of the UserContent list and its id is saved locally. A non-default row
	 * goes through updateAddress, is moved to the end of that list and written into the table, and
	 * -1 is saved when no default remains.
	 */
	private boolean updateAddressInfoImpl() throws Exception {
		boolean success = false;
		AddressInfo addressInfo = generateAddressFrom(addressInfoEdit);
		if (isUpdateDefaultAddress()) {
			// The assignment inside the condition keeps the server result in success.
			if (success = updateDefaultAddressInServer(addressInfo)) {
				updateDefaultAddressInUI();
				updateDefaultAddressInUserContent();
				updateDefaultAddressInLocalDB(addressInfoEdit.getId());
			}
		} else {
			if (success = updateAddressInServer(addressInfo)) {
				updateAddressInUserContent();
				updateTableData();
				if (!AddressUtil.isDefaultShipperAddressExist()) {
					updateNoDefaultAddressInLocalDB();
				}
			}
		}
		return success;
	}

	/**
	 * A null reply counts as success; any returned object counts as failure.
	 */
	private boolean updateAddressInServer(AddressInfo addressInfo) throws Exception {
		Object obj = ClientTransport.sendData("/loginmgmt/updateAddress", addressInfo);
		return obj == null;
	}

	/**
	 * Puts the edited row into the shown list: it is appended if absent, otherwise written back.
	 * Index 0 is written into tableItems at that row's own position there. Any other index is set
	 * on the table items on a later pulse, which then clears addressInfoEdit.
	 */
	private void updateTableData() {
		int indexOf = table.getItems().indexOf(addressInfoEdit);
		if (indexOf == -1) {
			table.getItems().add(addressInfoEdit);
		} else {
			if (indexOf == 0) {
				int tableIndex = tableItems.indexOf(addressInfoEdit);
				tableItems.set(tableIndex, addressInfoEdit);
			} else {
				Platform.runLater(() -> {
					table.getItems().set(indexOf, addressInfoEdit);
					addressInfoEdit = null;
				});
			}
		}
	}

	/**
	 * Drops every entry with the edited row's id, then inserts the row at index 0 of the
	 * UserContent list.
	 */
	private void updateDefaultAddressInUserContent() {
		removeDefaultAddressInUserContent();
		UserContent.getInstance().getShipperAddress().add(0, addressInfoEdit);
	}

	/**
	 * Same removal, but the row is appended at the end.
	 */
	private void updateAddressInUserContent() {
		removeDefaultAddressInUserContent();
		UserContent.getInstance().getShipperAddress().add(addressInfoEdit);
	}

	/**
	 * Loads the stored user config, or starts a new one when none exists, and saves id as the
	 * default shipper address id.
	 */
	private void updateDefaultAddressInLocalDB(Long id) throws Exception {
		UserConfig userConfig = UserUtil.getUserConfig();
		userConfig = null == userConfig ? new UserConfig() : userConfig;
		userConfig.setDefaultShipperAddressId(id);
		UserUtil.saveUserConfig(userConfig);
	}

	/**
	 * Same as above but stores -1, which this class writes when no shipper address is marked
	 * default.
	 */
	private void updateNoDefaultAddressInLocalDB() throws Exception {
		UserConfig userConfig = UserUtil.getUserConfig();
		userConfig = null == userConfig ? new UserConfig() : userConfig;
		userConfig.setDefaultShipperAddressId(Long.valueOf(-1));
		UserUtil.saveUserConfig(userConfig);
	}

	/**
	 * Copies matching properties from the UI bean into the transport AddressInfo with BeanUtil;
	 * the server calls in this class send this copy.
	 */
	private AddressInfo generateAddressFrom(AddressInfoFx ui) {
		AddressInfo addressInfo = new AddressInfo();
		BeanUtil.copyProperties(ui, addressInfo);
		return addressInfo;
	}

	private Boolean isUpdateDefaultAddress() {
		return addressInfoEdit.getIsDefault();
	}

	/**
	 * Collects every entry whose id matches the edited row through CommonUtil.find and removes
	 * them all, so repeated entries for that id go as well.
	 */
	private void removeDefaultAddressInUserContent() {
		ObservableList<AddressInfoFx> shipperAddressList = UserContent.getInstance().getShipperAddress();
		List<AddressInfoFx> removeList = CommonUtil.find(shipperAddressList, t -> t.getId() == addressInfoEdit.getId());
		shipperAddressList.removeAll(removeList);
	}

	/**
	 * The reply is either a CommonRespInfo or is turned into one by parsing its toString() as JSON
	 * through GsonUtil; success needs a non-null result with isSucc true.
	 */
	private boolean updateDefaultAddressInServer(AddressInfo addressInfo) throws Exception {
		Object obj = ClientTransport.sendData("/loginmgmt/saveDeafaultAddress", addressInfo);
		CommonRespInfo<Long> cri = null;
		if (obj instanceof CommonRespInfo) {
			cri = (CommonRespInfo<Long>) obj;
		} else {
			cri = (CommonRespInfo<Long>) GsonUtil.getInstance().getObjectByJSON(obj.toString(), CommonRespInfo.class);
		}
		return (null != cri && cri.getIsSucc());
	}

	/**
	 * Walks tableItems backwards so that a removal does not shift the entries still to be visited.
	 * Every other row is unmarked as default and the edited row is removed;
	 * updateDefaultAddressInUserContent then re-inserts it at the front.
	 */
	private void updateDefaultAddressInUI() {
		for (int i = tableItems.size() - 1; i >= 0; i--) {
			AddressInfoFx otherAddress = tableItems.get(i);
			if (otherAddress != null) {
				if (otherAddress.getId() != addressInfoEdit.getId()) {
					otherAddress.setIsDefault(false);
				} else {
					tableItems.remove(addressInfoEdit);
				}
			}
		}
	}

	/**
	 * Resets every form field and the checkbox; the combos keep their item lists and only their
	 * values are cleared.
	 */
	private void clearAddress() {
		company_tx.setText("");
		people_tx.setText("");
		phone_tx.setText("");
		countryCbx.setValue(null);
		provCbx.setValue(null);
		cityCbx.setValue(null);
		addressTxt.setText("");
		defaultAddress_CB.setSelected(false);
	}

	/**
	 * Edit button handler: exactly one row among filterItems must be ticked. It fills the form
	 * from that row, switches to update mode and stores the row as addressInfoEdit at the end.
	 */
	@FXML
	private void updateAction(ActionEvent event) {

		if (1 != super.getSelectInfos(filterItems).size()) {
			showMessage(SystemToolkit.getPluginMessage("B0005"));
			return;
		}

		AddressInfoFx selectAddressInfo = super.getSelectInfos(filterItems).get(0);
		updateOrAdd = "update";
		saveBT.setText(SystemToolkit.getPluginJarMessage("framework", "A0312"));
		//设置国家
		countryCbx.getItems().clear();
		ComboBoxItem item = new ComboBoxItem("CN", "中国大陆");
		countryCbx.getItems().add(item);
		countryCbx.setValue(item);
		countryCbx.getSelectionModel().select(item);

		// One getDistrictMap call by province name returns the provinces at index 0 and that
		// province's cities at index 1; both combos are refilled from it.
		List<Map<String, String>> districtList = AreaMgrBiz.getDistrictMap(item.toString(), selectAddressInfo.getProvinceName());
		if (districtList != null && districtList.size() == 2) {
			Map<String, String> proMap = districtList.get(0);
			Set prokeySet = proMap.keySet();

			//显示
			provCbx.getItems().clear();
			for (Object key : prokeySet) {
				if("CNY".equals(key.toString()))
					continue;
					provCbx.getItems().add(new ComboBoxItem(key, proMap.get(key)));
			}

			Map<String, String> cityMap = districtList.get(1);
			Set citykeySet = cityMap.keySet();

			cityCbx.getItems().clear();
			for (Object key : citykeySet) {
				cityCbx.getItems().add(new ComboBoxItem(key, cityMap.get(key)));
			}
		}


		//选中省份
		String proText = selectAddressInfo.getProvinceName();
		// The first province whose text contains the stored name is chosen; with no match the
		// combo value becomes null.
		ObservableList<ComboBoxItem> proComList = provCbx.getItems();
		ComboBoxItem procom = null;
		for (ComboBoxItem procomtemp : proComList) {
			if (procomtemp.getItemText().contains(proText)) {
				procom = procomtemp;
				break;
			}
		}
		provCbx.setValue(procom);

		// Cities are matched the same way: the first item whose text equals or contains the stored
		// city name wins.
		String citytext = selectAddressInfo.getCityName();
		ObservableList<ComboBoxItem> cityComList = cityCbx.getItems();
		ComboBoxItem cityCom = null;
		for (ComboBoxItem cityComtemp : cityComList) {
			if (cityComtemp.getItemText().equals(citytext)||cityComtemp.getItemText().contains(citytext)) {
				cityCom = cityComtemp;
				break;
			}
		}
		cityCbx.setValue(cityCom);

		addressTxt.setText(selectAddressInfo.getAddress());
		company_tx.setText(selectAddressInfo.getCompany());
		this.people_tx.setText(selectAddressInfo.getPecitientName());
		this.phone_tx.setText(selectAddressInfo.getPhone());

		if (selectAddressInfo.getIsDefault()) {
			defaultAddress_CB.setSelected(true);
		} else {
			defaultAddress_CB.setSelected(false);
		}
		addressInfoEdit = selectAddressInfo;
	}

	public void showMessage(String msg) {
		FXUtil.showAlert(FXUtil.getWindow(table), msg);
	}

	@Override
	public void resetFilter() {
		filterTxt.setText("");
	}

	/**
	 * Builds a new address from the form for the current user with address type 1. It returns null
	 * when the address text, the selected city or the selected province is missing, checked in
	 * that order.
	 */
	private AddressInfoFx saveBaseAddress() {

		AddressInfoFx address = new AddressInfoFx();
		address.setUserId(UserContent.getInstance().getUser().getId());
		//保存地址
		address.setAddress(addressTxt.getText());
		if (addressTxt.getText() == null || "".equals(addressTxt.getText())) {
			return null;
		}
		//保存城市
		ComboBoxItem selectedCity = cityCbx.getSelectionModel().getSelectedItem();
		if (selectedCity == null) {
			return null;
		}
		address.setCityName(selectedCity.getItemText());
		address.setCityCode(CommonUtil.toString(selectedCity.getItemValue()));

		//保存省
		ComboBoxItem selectedProv = provCbx.getSelectionModel().getSelectedItem();
		if (selectedProv == null) {
			return null;
		}
		address.setProvinceCode(CommonUtil.toString(selectedProv.getItemValue()));
		address.setProvinceName(selectedProv.getItemText());

		//保存其他信息
		address.setAddressType(1L);
		address.setCompany(company_tx.getText());
		address.setPecitientName(people_tx.getText());
		address.setPhone(phone_tx.getText());
		if (defaultAddress_CB.isSelected()) {
			address.setIsDefault(true);
		} else {
			address.setIsDefault(false);
		}
		return address;
	}

	/**
	 * Returns null before the table is injected; otherwise returns the table's selected row, not
	 * the ticked isSelect rows.
	 */
	public AddressInfoFx getSelectAddressInfo() {

		if (table == null) {
			return null;
		}
		return table.getSelectionModel().getSelectedItem();
	}

	/**
	 * Hides the progress indicator on a later FX pulse.
	 */
	public void closing() {
		Platform.runLater(() -> hideProgress());
	}

	public void initState() {
	}

	@FXML
	void downloadAction(ActionEvent event) {

		AddressImportUtil.downloadTemplate(table);
	}

	@FXML
	void import_btAction(ActionEvent event) {

		// Passes this controller, as an IAddressController, to the Excel import.
		AddressImportUtil.importAddressExcel(this);

	}

	@FXML
	void export_btAction(ActionEvent event) {

		// Exports tableItems, so rows hidden by the filter are included; false is passed as the
		// second argument.
		export(tableItems, false);
	}
	@FXML
	void delete_btAction(ActionEvent event) {

		// Deletion is handled by the base class against tableItems.
		super.toDelete(this, tableItems);

	}


	@Override
	public Node getTable() {
		return table;
	}

	/**
	 * Reloading goes through AddressImportUtil.reloadShipperAddress; nothing in this method
	 * rebuilds filterItems.
	 */
	@Override
	public void reloadData() {
		AddressImportUtil.reloadShipperAddress();
	}
	/**
	 * Clears isSelect only on the rows currently shown in the table.
	 */
	public void clearSelected(){
		table.getItems().forEach(e -> e.setIsSelect(false));
	}
}
