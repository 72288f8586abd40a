// Stand-in for the transaction platform's atom arguments: argument name to value.
package com.brinofen.hilib;

import java.util.HashMap;

public class HiATLParam extends HashMap<String, String> {
}
