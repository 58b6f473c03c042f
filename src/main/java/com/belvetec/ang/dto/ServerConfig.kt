package com.belvetec.ang.dto

/**
 * One imported server: its name, address and port, the share link it came from and whether it is
 * for VIP users.
 */
data class ServerConfig(val remarks: String,
                        val address: String,
                        val port: Int,
                        val link: String,
                        val vip: Boolean)
