/*
 * Holds one message and its answer, both defaulting to empty text.
 */
package com.belvetec.ang.mmd.adapter

data class DataMessage(var message: String = "",
                       var answer: String = "")
