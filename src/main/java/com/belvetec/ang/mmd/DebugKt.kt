package com.belvetec.ang.mmd

var DEBUG_TAG: String = "Debug ==> "
