package com.valtarex.avworks.services;

import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.TableDefinition;

/**
 * The definition of the products database table.
 */

public class ProductsDb {

   protected static DefaultTableDefinition productsTable =
        new DefaultTableDefinition("PRODUCTS");

   /**
    * Set up database table.
    */
   static {
      // Only ID is a key and no column has a default, so CREATE TABLE gives every column its type
      // alone and adds PRIMARY KEY (ID).
      productsTable.addColumn("ID", "INTEGER", null, true);
      productsTable.addColumn("VENDOR", "VARCHAR(64)", null);
      productsTable.addColumn("NAME", "VARCHAR(64)", null);
      productsTable.addColumn("INTERNAL_NAME", "VARCHAR(64)", null);
      productsTable.addColumn("NMM_ID", "INTEGER", null);
      productsTable.addColumn("ADD_ALLOWED", "BOOLEAN", null);
      productsTable.addColumn("ENABLED", "BOOLEAN", null);
      productsTable.addColumn("CHECK_DIGEST", "VARCHAR(64)", null);
   }

   /**
    * Returns a suitable TableDefinition for creating the products table.
    */
   public static TableDefinition getTableDefinition() {
      return productsTable;
   }
}
