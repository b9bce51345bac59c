// Stand-in for the Firebase KTX entry object (firebase-*-ktx is not served). Its extensions, such
// as remoteConfig, live in the stand-ins of their products.
package com.google.firebase.ktx

object Firebase
