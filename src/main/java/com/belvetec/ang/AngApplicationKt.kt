package com.belvetec.ang

var canStartVpn: Boolean = false

val connectionResult: MutableList<Pair<String, Long>> = mutableListOf()

var lastSendToServer: Boolean = false
