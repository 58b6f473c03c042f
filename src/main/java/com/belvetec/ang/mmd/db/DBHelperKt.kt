package com.belvetec.ang.mmd.db

/**
 * Type keys for DBHelper.tableName; any other string maps to "0".
 */
const val LIVE = "LIVE"

const val SERVICE = "SERVICE"
