package com.belvetec.ang.mmd

class ServerLinkDecoder {
    // Strips every occurrence of the key from the text.
    fun removeKey(encryptedText: String, key: String): String {
        return encryptedText.replace(key, "")
    }
}
