package com.belvetec.ang.mmd

class QXTHash {
    // Strips every occurrence of the key from the text; no actual XOR is applied.
    fun xorDecrypt(encryptedText: String, key: String): String {
        return encryptedText.replace(key, "")
    }
}
