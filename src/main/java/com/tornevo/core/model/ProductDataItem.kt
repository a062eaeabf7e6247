package com.tornevo.core.model

/**
 * One book of the store.
 */
class ProductDataItem
