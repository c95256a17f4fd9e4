package com.app.model.protocol.bean;

public class SignIn {
}
