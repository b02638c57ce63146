// Stand-in for com.google.firebase.Firebase (firebase-common main-module Kotlin API, not served).
package com.google.firebase

object Firebase
