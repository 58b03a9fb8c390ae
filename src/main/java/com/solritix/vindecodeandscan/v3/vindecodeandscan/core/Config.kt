package com.solritix.vindecodeandscan.v3.vindecodeandscan.core

import org.json.JSONObject

/**
 * The app config that VersionCallback receives from the config request.
 */
class Config {
    companion object {
        var config: JSONObject? = null
    }
}
