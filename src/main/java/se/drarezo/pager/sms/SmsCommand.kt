package se.drarezo.pager.sms

interface SmsCommand
