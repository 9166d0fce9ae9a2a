package com.ralrevel.sdk;

public class PayResult {
}
