/*
 * A table cell that shows a small "x" button in non-empty rows and deletes that row's address on
 * the server with a single request. On click it asks for confirmation and reads the row's item by
 * row index. On a ShipperFXMLController it refuses default entries. It then picks the shipper or
 * consignee list from UserContent by controller type and sends a copied AddressInfo. A null reply
 * removes the entry from that list. The controller's filter is then reset and refreshed later on
 * the FX thread.
 */
package com.sf.module.system.addressBook.FXUI;

import com.sf.common.domain.AddressInfoFx;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.lang.BeanUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;
import com.sf.integration.clientrpc.domain.AddressInfo;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;

/**
 * 删除按钮
 */
public class ButtonCell<S, T> extends TableCell<S, T> {

    private final static Logger logger = LoggerFactory.getLogger(ButtonCell.class);
    /**
     * One button per cell, reused each time the cell is given a new item.
     */
    private final Button button;

    public ButtonCell(AddressFXMLController ctrl, TableView<AddressInfoFx> table) {
        button = new Button("x");
        // A zero minimum lets the button shrink with the column, and its maximum is 25 by 25.
        button.setMinSize(0, 0);
        button.setMaxSize(25, 25);
        // 点在表格中的删除按钮时，调用删除逻辑
        button.setOnAction((ActionEvent event) -> {
            // 删除确认框
            boolean confirmType = FXUtil.showConfirm4Delete(button.getScene().getWindow());
            if (!confirmType) {
                return;
            }
            // Cells are reused across rows, so the row index is read at click time.
            int index = getTableRow().getIndex();
            ObservableList<AddressInfoFx> addressList = table.getItems();
            AddressInfoFx addressInfoFx = addressList.get(index);
            ObservableList<AddressInfoFx> address = null;
            if (ctrl instanceof ShipperFXMLController) {
                // The null checks come before unboxing isDefault, so an entry with no flag is
                // treated as not default.
                if (addressInfoFx != null && addressInfoFx.getIsDefault() != null && addressInfoFx.getIsDefault()) {
                    FXUtil.showAlert(button.getScene().getWindow(), SystemToolkit.getPluginMessage("B0001"));
                    return;
                }
                address = UserContent.getInstance().getShipperAddress();
            } else if (ctrl instanceof ConsigneFXMLController) {
                address = UserContent.getInstance().getConsigneeAddress();
            }
            if (addressInfoFx != null) {
                try {
                    AddressInfo addressInfo = new AddressInfo();
                    BeanUtil.copyProperties(addressInfoFx, addressInfo);
                    Object obj = ClientTransport.sendData("/loginmgmt/deleteAddress", addressInfo);
                    // Only a null reply counts as success; any other reply leaves the list as it
                    // is and shows no message.
                    if (obj == null) {
                        address.remove(addressInfoFx);
                        FXUtil.showAlert4Success(FXUtil.getWindow(button));
                    }
                } catch (Exception ex) {
                    logger.error(ex);
                    FXUtil.showError4Failed(FXUtil.getWindow(button));
                }
                // The refresh runs whether or not the server call succeeded, and it is deferred
                // until after the click handler.
                Platform.runLater(() -> {
                    ctrl.resetFilter();
                    ctrl.updateFilteredData();
                    getTableRow().updateSelected(true);
                });
            }
        });

        setGraphic(button);
    }

    @Override
    public void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        // Text and graphic are cleared first, so a reused cell in an empty row shows no button.
        setText(null);
        setGraphic(null);
        if (null != item && !empty) {
            setGraphic(button);
        }
    }

}
