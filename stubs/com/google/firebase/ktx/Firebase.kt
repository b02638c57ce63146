// Stand-in for com.google.firebase.ktx.Firebase (firebase-common-ktx, not served).
package com.google.firebase.ktx

object Firebase
