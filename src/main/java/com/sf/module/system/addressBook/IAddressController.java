/*
 * Contract for address controllers: expose table node, refilter data, reload data.
 */
package com.sf.module.system.addressBook;

import javafx.scene.Node;

public interface IAddressController {

	 Node getTable();

	 void updateFilteredData();

	 void reloadData();

}
