/* Stand-in for Fast Android Networking's error (the library is not served here). */
package com.androidnetworking.error

class ANError(message: String) : Exception(message)
