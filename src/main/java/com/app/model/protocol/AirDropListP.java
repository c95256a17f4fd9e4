package com.app.model.protocol;

public class AirDropListP extends BaseProtocol {
}
